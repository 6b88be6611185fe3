/*
 * Static fields shared between screens, with no instances; nothing here is initialized, so
 * activityStacks and both product lists are null until something assigns them.
 */
package com.fenrivik.i3dspace.constant;

import android.content.Intent;

import com.fenrivik.i3dspace.entity.Product;

import java.util.ArrayList;

/**
 * 界面间共享的状态
 */
public class ActivityConstant {

	// 打开的界面编号栈
	public static ArrayList<Integer> activityStacks;

	// 待试穿的商品
	public static ArrayList<Product> products;

	// 商品详情翻页用的列表
	public static ArrayList<Product> productsFragment;

	// 从3D界面返回时重开的专题页和达人空间
	public static Intent topicIntent;
	public static String darenZoneId;

	public static int ProductOnIndex;

	// 瀑布流三列的当前高度
	public static int screenHeightCollection0;
	public static int screenHeightCollection1;
	public static int screenHeightCollection2;
}
