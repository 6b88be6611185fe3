/*
 * Builds three preset bodies labelled S, M and L from one set of base measurements. Each call
 * returns a new list, so a caller can change its copy without affecting other callers.
 */
package com.fenrivik.i3dspace.constant;

import com.fenrivik.i3dspace.entity.SystemBody;

import java.util.ArrayList;

/**
 * SystemBody常量
 * 
 * 
 * 
 */
public class SystemBodyConstant {

	private static float height = 160;
	private static float weight = 45;
	private static float chest = 83;
	private static float waist = 64;
	private static float hip = 84;
	private static float armLength = 70;
	private static float armgirth = 30;
	private static float legLength = 80;
	private static float legGirth = 50;

	public static ArrayList <SystemBody> getSystemBodys (){

		ArrayList <SystemBody> systemBodys = new ArrayList <>();

		// S subtracts a fixed amount from each base field, e.g. height 160 - 5 = 155 and weight 45
		// - 3.5 = 41.5. L adds instead, giving height 165 and waist 64 + 16 = 80.
		systemBodys.add(new SystemBody("S", height - 5, weight - 3.5f, chest - 10, waist - 6, hip - 10, armLength - 10,
				armgirth - 10, legLength - 10, legGirth - 10));
		systemBodys.add(new SystemBody("M", height, weight, chest, waist, hip, armLength, armgirth, legLength, legGirth));
		systemBodys.add(new SystemBody("L", height + 5, weight + 10, chest + 12, waist + 16, hip + 16, armLength + 10,
				armgirth + 10, legLength + 10, legGirth + 10));

		return systemBodys;
	}
}
