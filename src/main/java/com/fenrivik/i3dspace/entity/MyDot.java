/*
 * Page-indicator dot tied to a page view id, with a mutable selection flag.
 */
package com.fenrivik.i3dspace.entity;

/**
 * 分页点，viewId 为对应页的 id
 */
public class MyDot {
	private int viewId;
	private boolean selected;

	public MyDot(int viewId, boolean selected) {
		this.viewId = viewId;
		this.selected = selected;
	}

	public int getViewId() {
		return viewId;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
