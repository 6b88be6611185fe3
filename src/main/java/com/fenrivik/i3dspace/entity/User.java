/*
 * Logged-in user profile. id is fixed, while name, icon, intro and daren status can be updated
 * through setters.
 */
package com.fenrivik.i3dspace.entity;

/**
 * 登录用户
 */
public class User {
	private String id;
	private String name;
	private String iconUrl;
	/**
	 * intro and daren start null because the constructor does not set them.
	 */
	private String intro;
	private String daren;

	public User(String id, String name, String iconUrl, String sex) {
		this.id = id;
		this.name = name;
		this.iconUrl = iconUrl;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	// "0" 普通用户，"2" 达人
	public String getDaren() {
		// Compared as a String code, so any comparison must use equals rather than numeric
		// parsing.
		return daren;
	}

	public void setDaren(String daren) {
		this.daren = daren;
	}
}
