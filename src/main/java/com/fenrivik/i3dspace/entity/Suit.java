/*
 * Darenshow suit with id, title and intro fixed at construction. Counters, vote state, images and
 * daren info are filled later through setters.
 */
package com.fenrivik.i3dspace.entity;

import java.util.ArrayList;

/**
 * 达人秀的套装
 */
public class Suit {
	private String id;
	private String title;
	private String intro;
	private String ids;// 套装内商品 id
	/**
	 * Null until setImages is called.
	 */
	private ArrayList<MyImage> images;
	/**
	 * Collection and comment counts are Strings and null until set, unlike the vote counts, which
	 * start at "0".
	 */
	private String collectionNum;
	private String commentNum;
	/**
	 * Has no default, so it stays null until setIs_collected is called.
	 */
	private String is_collected;// "0"/"1"
	/**
	 * Starts at "0", so a freshly built suit reads as not voted before any server data.
	 */
	private String has_voted = "0";// "0" 未投，"1" 赞，"2" 踩
	/**
	 * Vote counters start at "0" so they can be shown before the real counts arrive.
	 */
	private String up_num = "0";
	private String down_num = "0";
	/**
	 * Daren avatar and nick start null until their setters run.
	 */
	private String daren_head;
	private String daren_nick;

	public Suit(String id, String title, String intro) {
		this.id = id;
		this.title = title;
		this.intro = intro;
	}

	public String getId() {
		return id;
	}

	public String getIntro() {
		return intro;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public ArrayList<MyImage> getImages() {
		return images;
	}

	public void setImages(ArrayList<MyImage> images) {
		this.images = images;
	}

	public String getCollectionNum() {
		return collectionNum;
	}

	public void setCollectionNum(String collectionNum) {
		this.collectionNum = collectionNum;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getIs_collected() {
		return is_collected;
	}

	public void setIs_collected(String is_collected) {
		this.is_collected = is_collected;
	}

	public String getHas_voted() {
		return has_voted;
	}

	public void setHas_voted(String has_voted) {
		this.has_voted = has_voted;
	}

	public String getUp_num() {
		return up_num;
	}

	public void setUp_num(String up_num) {
		this.up_num = up_num;
	}

	public String getDown_num() {
		return down_num;
	}

	public void setDown_num(String down_num) {
		this.down_num = down_num;
	}

	public String getDaren_head() {
		return daren_head;
	}

	public void setDaren_head(String daren_head) {
		this.daren_head = daren_head;
	}

	public String getDaren_nick() {
		return daren_nick;
	}

	public void setDaren_nick(String daren_nick) {
		this.daren_nick = daren_nick;
	}
}
