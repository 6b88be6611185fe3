/*
 * Groups twelve float body measurements that are set together through a single twelve-argument
 * constructor and changed one at a time through setters. There is no no-argument constructor, so
 * every instance starts with all twelve values supplied. No checks are applied, so zero or
 * negative values are stored exactly as given.
 */
package com.fenrivik.i3dspace.entity;

public class Param {
	/**
	 * Fields are package-private, so other classes in this package can read or write them directly
	 * without going through the setters.
	 */
	float height;
	float breast;
	float waist;
	float hip;
	float headsize;
	float armlen;
	float upleggirth;
	float lowerleggirth;
	float uparmgirth;
	float lowerarmgirth;
	float shoulderwidth;
	float upbodyfat;
	/**
	 * All arguments are positional floats, so swapping two compiles without error. Keep this
	 * order: height, breast, waist, hip, head size, arm length, then the upper leg, lower leg,
	 * upper arm and lower arm girths, then shoulder width and upper body fat.
	 */
	public Param(float height, float breast, float waist, float hip, float headsize, float armlen, float upleggirth, float lowerleggirth, float uparmgirth,
			float lowerarmgirth, float shoulderwidth, float upbodyfat) {
		super();
		this.height = height;
		this.breast = breast;
		this.waist = waist;
		this.hip = hip;
		this.headsize = headsize;
		this.armlen = armlen;
		this.upleggirth = upleggirth;
		this.lowerleggirth = lowerleggirth;
		this.uparmgirth = uparmgirth;
		this.lowerarmgirth = lowerarmgirth;
		this.shoulderwidth = shoulderwidth;
		this.upbodyfat = upbodyfat;
	}
	public float getHeight() {
		return height;
	}
	public void setHeight(float height) {
		this.height = height;
	}
	public float getBreast() {
		return breast;
	}
	public void setBreast(float breast) {
		this.breast = breast;
	}
	public float getWaist() {
		return waist;
	}
	public void setWaist(float waist) {
		this.waist = waist;
	}
	public float getHip() {
		return hip;
	}
	public void setHip(float hip) {
		this.hip = hip;
	}
	public float getHeadsize() {
		return headsize;
	}
	public void setHeadsize(float headsize) {
		this.headsize = headsize;
	}
	public float getArmlen() {
		return armlen;
	}
	public void setArmlen(float armlen) {
		this.armlen = armlen;
	}
	public float getUpleggirth() {
		return upleggirth;
	}
	public void setUpleggirth(float upleggirth) {
		this.upleggirth = upleggirth;
	}
	public float getLowerleggirth() {
		return lowerleggirth;
	}
	public void setLowerleggirth(float lowerleggirth) {
		this.lowerleggirth = lowerleggirth;
	}
	public float getUparmgirth() {
		return uparmgirth;
	}
	public void setUparmgirth(float uparmgirth) {
		this.uparmgirth = uparmgirth;
	}
	public float getLowerarmgirth() {
		return lowerarmgirth;
	}
	public void setLowerarmgirth(float lowerarmgirth) {
		this.lowerarmgirth = lowerarmgirth;
	}
	public float getShoulderwidth() {
		return shoulderwidth;
	}
	public void setShoulderwidth(float shoulderwidth) {
		this.shoulderwidth = shoulderwidth;
	}
	public float getUpbodyfat() {
		return upbodyfat;
	}
	public void setUpbodyfat(float upbodyfat) {
		this.upbodyfat = upbodyfat;
	}
	
	

}
