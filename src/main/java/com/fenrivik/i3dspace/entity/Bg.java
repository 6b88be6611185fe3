/*
 * Immutable holder for the URL of one 3D background image.
 */
package com.fenrivik.i3dspace.entity;

/**
 * 3D背景图
 */
public class Bg {
	private String url;

	public Bg(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
