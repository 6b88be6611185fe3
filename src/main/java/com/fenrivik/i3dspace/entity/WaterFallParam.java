/*
 * Holds two private ints, with no constructor or accessors.
 */
package com.fenrivik.i3dspace.entity;

public class WaterFallParam {
	private int x;// 第几列
	private int index;// 该列第几个
}
