package com.fenrivik.i3dspace.entity;

/**
 * 系统体型（S/M/L）
 */
public class SystemBody {
	private String name;
	private boolean selected;

	public SystemBody(String name, float height, float weight, float chest, float waist,
			float hip, float armLength, float armGirth, float legLength, float legGirth) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
