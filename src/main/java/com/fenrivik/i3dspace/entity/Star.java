/*
 * Represents a star-sign entry. An id, name, icon resource id and time string are given at
 * construction. Detail text, six integer scores, a lucky colour, a lucky number and a matching
 * sign are filled in later through setters. Anything not yet set reads as null or 0.
 */
package com.fenrivik.i3dspace.entity;

public class Star {
	private String id;
	private String name;
	/**
	 * An int resource id, not a URL, unlike the image fields elsewhere in this package.
	 */
	private int iconResId;
	/**
	 * Kept as free text; nothing here parses or checks its format.
	 */
	private String time;
	private String detail;
	/**
	 * The six scores default to 0 until set, so a stored 0 cannot be told apart from a score that
	 * was never filled in.
	 */
	private int general;
	private int love;
	private int job;
	private int finance;
	private int health;
	private int business;
	private String lucky_color;// 幸运色
	private int lucky_number;// 幸运数字
	private String matchStar;// 匹配星座

	
	/**
	 * Sets only the four identifying fields. Detail, scores and the lucky fields stay null or 0
	 * until their setters run.
	 */
	public Star(String id, String name, int iconResId, String time) {
		super();
		this.id = id;
		this.name = name;
		this.iconResId = iconResId;
		this.time = time;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getIconResId() {
		return iconResId;
	}
	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public int getGeneral() {
		return general;
	}

	public void setGeneral(int general) {
		this.general = general;
	}

	public int getLove() {
		return love;
	}

	public void setLove(int love) {
		this.love = love;
	}

	public int getJob() {
		return job;
	}

	public void setJob(int job) {
		this.job = job;
	}

	public int getFinance() {
		return finance;
	}

	public void setFinance(int finance) {
		this.finance = finance;
	}

	public int getHealth() {
		return health;
	}

	public void setHealth(int health) {
		this.health = health;
	}

	public int getBusiness() {
		return business;
	}

	public void setBusiness(int business) {
		this.business = business;
	}

	public String getLucky_color() {
		return lucky_color;
	}

	public void setLucky_color(String lucky_color) {
		this.lucky_color = lucky_color;
	}

	public int getLucky_number() {
		return lucky_number;
	}

	public void setLucky_number(int lucky_number) {
		this.lucky_number = lucky_number;
	}

	public String getMatchStar() {
		return matchStar;
	}

	public void setMatchStar(String matchStar) {
		this.matchStar = matchStar;
	}

}
