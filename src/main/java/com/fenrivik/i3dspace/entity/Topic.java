/*
 * Immutable topic model. Its id and template are boxed Integers, so either can be null.
 */
package com.fenrivik.i3dspace.entity;

/**
 * 专题，template 0..5 对应六种版式
 */
public class Topic {
	private Integer id;
	private String iconUrl;
	/**
	 * Read as an Integer, so unboxing it into an int switch throws NullPointerException if the
	 * constructor got null.
	 */
	private Integer template;
	private String intro;
	private String title;

	public Topic(Integer id, String iconUrl, Integer template, String intro, String title,
			String bulletin) {
		this.id = id;
		this.iconUrl = iconUrl;
		this.template = template;
		this.intro = intro;
		this.title = title;
	}

	public Integer getId() {
		return id;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public Integer getTemplate() {
		return template;
	}

	public String getIntro() {
		return intro;
	}

	public String getTitle() {
		return title;
	}
}
