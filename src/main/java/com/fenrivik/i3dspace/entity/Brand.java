/*
 * Describes a brand record with an Integer id, a name, icon and picture URLs, an intro text and
 * two counts. It is Serializable with a fixed version id. Besides a no-argument constructor, three
 * overloads fill different subsets of the fields.
 */
package com.fenrivik.i3dspace.entity;

import java.io.Serializable;

public class Brand implements Serializable{
	/**
	 * The fixed value is used for matching serialized forms instead of one computed from the class
	 * shape, so changing field types needs care.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Boxed Integer, so an unset id stays null rather than 0.
	 */
	private Integer pinPai_Id;
	private String name;
	private String iconUrl;
	private String pic_url;// 品牌页面展示图
	private String intro;
	private int follow;// 关注用户数
	private int collected;// 收藏的商品数
	public String getPic_url() {
		return pic_url;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public int getFollow() {
		return follow;
	}
	public void setFollow(int follow) {
		this.follow = follow;
	}
	
	public int getCollected() {
		return collected;
	}
	public void setCollected(int collected) {
		this.collected = collected;
	}
	public Brand() {
		super();
	}
	public Integer getPinPai_Id() {
		return pinPai_Id;
	}
	public void setPinPai_Id(Integer pinPai_Id) {
		this.pinPai_Id = pinPai_Id;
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
	/**
	 * Leaves follow and collected at their default of 0.
	 */
	public Brand(Integer pinPai_Id, String name, String iconUrl, String pic_url, String intro) {
		super();
		this.pinPai_Id = pinPai_Id;
		this.name = name;
		this.iconUrl = iconUrl;
		this.pic_url = pic_url;
		this.intro = intro;
	}
	public Brand(Integer pinPai_Id, String name, String iconUrl, String pic_url, String intro, int follow, int collected) {
		super();
		this.pinPai_Id = pinPai_Id;
		this.name = name;
		this.iconUrl = iconUrl;
		this.pic_url = pic_url;
		this.intro = intro;
		this.follow = follow;
		this.collected = collected;
	}
	/**
	 * Leaves pic_url null and both counts at 0.
	 */
	public Brand(Integer pinPai_Id, String name, String iconUrl, String intro) {
		super();
		this.pinPai_Id = pinPai_Id;
		this.name = name;
		this.iconUrl = iconUrl;
		this.intro = intro;
	}

	

}
