/*
 * Share bean with no constructor. Every field starts null or 0 until its setter runs.
 */
package com.fenrivik.i3dspace.entity;

/**
 * 分享（图片或套装）
 */
public class Share {
	private String id;
	private String iconUrl;
	/**
	 * Width and height of the shared image as integers, 0 until set, so aspect-ratio calculations
	 * need a zero check.
	 */
	private int width;
	private int height;
	private String type;
	private String shareData;// 原始 JSON 文本

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setShareData(String shareData) {
		this.shareData = shareData;
	}
}
