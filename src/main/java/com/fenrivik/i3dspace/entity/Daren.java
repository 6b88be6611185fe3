/*
 * Holds one daren's profile fields, all as Strings. isCollected is the only field that can change
 * after construction.
 */
package com.fenrivik.i3dspace.entity;

/**
 * 达人
 */
public class Daren {
	private String id;
	private String iconUrl;
	private String motto;
	private String nick;
	/**
	 * Kept as a String, so any numeric formatting is left to the code that displays it.
	 */
	private String number;// 关注人数
	private String isCollected;// "0"/"1"

	public Daren(String id, String iconUrl, String motto, String nick, String number,
			String isCollected) {
		this.id = id;
		this.iconUrl = iconUrl;
		this.motto = motto;
		this.nick = nick;
		this.number = number;
		this.isCollected = isCollected;
	}

	public String getId() {
		return id;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getMotto() {
		return motto;
	}

	public String getNick() {
		return nick;
	}

	public String getNumber() {
		return number;
	}

	public String getIsCollected() {
		return isCollected;
	}

	public void setIsCollected(String isCollected) {
		this.isCollected = isCollected;
	}
}
