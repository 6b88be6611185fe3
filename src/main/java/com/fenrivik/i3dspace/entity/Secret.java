/*
 * Daren secret with author info and text fields fixed at construction. The goods list is attached
 * later.
 */
package com.fenrivik.i3dspace.entity;

import java.util.ArrayList;

/**
 * 达人秘籍
 */
public class Secret {
	private String darenId;
	private String headUrl;
	private String nick;
	private String motto;
	private String intro;
	private String title;
	/**
	 * Null until setGoods is called, so callers must check before use.
	 */
	private ArrayList<Product> goods;

	/**
	 * Only darenId and the text fields are stored. The first argument is not kept.
	 */
	public Secret(String id, String darenId, String headUrl, String nick, String motto,
			String intro, String title) {
		this.darenId = darenId;
		this.headUrl = headUrl;
		this.nick = nick;
		this.motto = motto;
		this.intro = intro;
		this.title = title;
	}

	public String getDarenId() {
		return darenId;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public String getNick() {
		return nick;
	}

	public String getMotto() {
		return motto;
	}

	public String getIntro() {
		return intro;
	}

	public String getTitle() {
		return title;
	}

	public ArrayList<Product> getGoods() {
		return goods;
	}

	public void setGoods(ArrayList<Product> goods) {
		this.goods = goods;
	}
}
