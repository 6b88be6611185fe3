package com.fenrivik.i3dspace.constant;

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

	public static int ProductOnIndex;

	// 瀑布流三列的当前高度
	public static int screenHeightCollection0;
	public static int screenHeightCollection1;
	public static int screenHeightCollection2;
}
