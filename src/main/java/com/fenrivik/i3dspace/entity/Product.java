/*
 * Product model. The constructor sets id, name, icon URL and price, and setters fill the rest as
 * more data arrives. id has no setter, so it stays fixed for the object's life. Fields without a
 * setter call remain 0, null or false.
 */
package com.fenrivik.i3dspace.entity;

import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 商品（单品、衣服）
 */
public class Product {
	private int id;
	private String name;
	private String iconUrl;
	/**
	 * Price is held as a String exactly as supplied, so no arithmetic or currency formatting
	 * happens here.
	 */
	private String price;
	/**
	 * Icon dimensions are 0 until setIconWidth and setIconHeight are called, so layout code
	 * dividing by them must expect zero.
	 */
	private int iconWidth;
	private int iconHeight;
	/**
	 * Category ids default to 0 until their setters run.
	 */
	private int rootCategoryId;
	private int suitCategoryId;
	private int categoryId;// 发给 Unity 的 ClothType
	private String cleanImageUrl;// 列表用的无背景图
	private String zip3DUrl;
	private String taobaoUrl;// null 为详情未加载
	/**
	 * Compared as a String. Any value other than "1", including null before the detail load, means
	 * not collected.
	 */
	private String collectStatus;// "1" 已收藏
	private ArrayList<Comment> comments;// null 为未加载
	/**
	 * Stored as a long and 0 until set. The unit depends on the value passed to setLastTime.
	 */
	private long lastTime;// 最近试穿时间
	/**
	 * List selection flag, false until setSelected(true).
	 */
	private boolean selected;
	// 瀑布流布局用
	private ImageView imageView;
	/**
	 * Waterfall layout values. They stay 0, or null for imageView, until set, and no getter
	 * exposes them.
	 */
	private int imageWidth;
	private int imageHeight;
	private int screenHeight;

	/**
	 * Only the four list fields are required. Detail, category and layout fields are filled later
	 * through setters.
	 */
	public Product(int id, String name, String iconUrl, String price) {
		this.id = id;
		this.name = name;
		this.iconUrl = iconUrl;
		this.price = price;
	}

	public int getId() {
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

	public String getPrice() {
		return price;
	}

	public int getIconWidth() {
		return iconWidth;
	}

	public void setIconWidth(int iconWidth) {
		this.iconWidth = iconWidth;
	}

	public int getIconHeight() {
		return iconHeight;
	}

	public void setIconHeight(int iconHeight) {
		this.iconHeight = iconHeight;
	}

	public int getRootCategoryId() {
		return rootCategoryId;
	}

	public void setRootCategoryId(int rootCategoryId) {
		this.rootCategoryId = rootCategoryId;
	}

	public void setSuitCategoryId(int suitCategoryId) {
		this.suitCategoryId = suitCategoryId;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getCleanImageUrl() {
		return cleanImageUrl;
	}

	public void setCleanImageUrl(String cleanImageUrl) {
		this.cleanImageUrl = cleanImageUrl;
	}

	public String getZip3DUrl() {
		return zip3DUrl;
	}

	public void setZip3DUrl(String zip3DUrl) {
		this.zip3DUrl = zip3DUrl;
	}

	public String getTaobaoUrl() {
		return taobaoUrl;
	}

	public void setTaobaoUrl(String taobaoUrl) {
		this.taobaoUrl = taobaoUrl;
	}

	public String getCollectStatus() {
		return collectStatus;
	}

	public void setCollectStatus(String collectStatus) {
		this.collectStatus = collectStatus;
	}

	public ArrayList<Comment> getComments() {
		return comments;
	}

	public void setComments(ArrayList<Comment> comments) {
		this.comments = comments;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}
}
