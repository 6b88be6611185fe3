package com.fenrivik.i3dspace.entity;

/**
 * 3D头部
 */
public class Human3D {
	/**
	 * Head model entry with an id and head image URL fixed at construction.
	 */
	private String id;
	private String headUrl;
	/**
	 * Null until setUrl3D is called.
	 */
	private String url3D;
	/**
	 * Selection flag, false by default.
	 */
	private boolean selected;

	public Human3D(String id, String name, String headUrl) {
		this.id = id;
		this.headUrl = headUrl;
	}

	public String getId() {
		return id;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public String getUrl3D() {
		return url3D;
	}

	public void setUrl3D(String url3D) {
		this.url3D = url3D;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
