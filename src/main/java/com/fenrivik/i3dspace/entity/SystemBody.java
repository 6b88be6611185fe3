/*
 * System body preset identified by a name, holding body measurements as floats and a selection
 * flag.
 */
package com.fenrivik.i3dspace.entity;

/**
 * 系统体型（S/M/L）
 */
public class SystemBody {
	private String name;
	private boolean selected;
	/**
	 * Set once in the constructor. Only selected changes later, through setSelected.
	 */
	private float height, chest, waist, hip, armLength, armGirth, legGirth;

	/**
	 * Arguments are taken in a fixed order: name, height, weight, chest, waist, hip, armLength,
	 * armGirth, legLength, legGirth. Only the values stored in fields are returned by getters.
	 */
	public SystemBody(String name, float height, float weight, float chest, float waist,
			float hip, float armLength, float armGirth, float legLength, float legGirth) {
		this.name = name;
		this.height = height;
		this.chest = chest;
		this.waist = waist;
		this.hip = hip;
		this.armLength = armLength;
		this.armGirth = armGirth;
		this.legGirth = legGirth;
	}

	public float getHeight() {
		return height;
	}

	public float getChest() {
		return chest;
	}

	public float getWaist() {
		return waist;
	}

	public float getHip() {
		return hip;
	}

	public float getArmLength() {
		return armLength;
	}

	public float getArmGirth() {
		return armGirth;
	}

	public float getLegGirth() {
		return legGirth;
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
