/*
 * Pairs a Brand with its list of topics. Both are set once in the constructor and have no setters.
 */
package com.fenrivik.i3dspace.entity;

import java.util.ArrayList;

/**
 * 品牌及其专题，brand 为 null 时只含一个无品牌专题
 */
public class BrandTopic {
	private Brand brand;
	private ArrayList<Topic> topic;

	public BrandTopic(Brand brand, ArrayList<Topic> topic) {
		this.brand = brand;
		this.topic = topic;
	}

	public Brand getBrand() {
		return brand;
	}

	public ArrayList<Topic> getTopic() {
		return topic;
	}
}
