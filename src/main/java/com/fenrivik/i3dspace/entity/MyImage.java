/*
 * Holds an image URL with its width and height, replacing a zero width with 160 and a zero height
 * with 240.
 */
package com.fenrivik.i3dspace.entity;

import java.io.Serializable;

public class MyImage implements Serializable{
	private static final long serialVersionUID = -4096062180501625031L;
	private String url;
	private int width;
	private int height;
	public MyImage(String url, int width, int height) {
		super();
		this.url = url;
		this.width = width;
		this.height = height;
		// Example: new MyImage(u, 0, 0) ends up 160 wide and 240 high; negative sizes are kept as
		// given.
		if (this.height == 0) {
			this.height = 240;
		}
		if (this.width == 0) {
			this.width = 160;
		}
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
		if (this.width == 0) {
			this.width = 160;
		}
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
		if (this.height == 0) {
			this.height = 240;
		}
	}
	

}
