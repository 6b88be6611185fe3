/*
 * Builds the fixed tab and menu definitions for the app's screens, with one static factory per tab
 * bar. Each factory creates a fresh ArrayList on every call and fills it in display order, so a
 * caller can change its copy without affecting later calls. Every entry is a Tab built from a
 * boolean flag, two drawable resources, a label and two colours from Color.rgb, which always
 * yields opaque colours.
 */
package com.fenrivik.i3dspace.constant;

import android.graphics.Color;

import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.entity.Tab;

import java.util.ArrayList;

public class TabConstant {
	/**
	 * Five bottom tabs. Only the first is created with the flag set. Each tab pairs a *_selected
	 * drawable with its plain one, and takes pink rgb(237, 85, 101) as its first colour and black
	 * as its second.
	 */
	public static ArrayList<Tab> getMainTabs() {
		ArrayList<Tab> tabMenus = new ArrayList<Tab>();
		tabMenus.add(new Tab(true, R.drawable.main_tab_home_selected,
				R.drawable.main_tab_home, "主页", Color.rgb(237, 85, 101),
				Color.rgb(0, 0, 0)));
		tabMenus.add(new Tab(false, R.drawable.main_tab_category_selected,
				R.drawable.main_tab_category, "分类", Color.rgb(237, 85, 101),
				Color.rgb(0, 0, 0)));
		tabMenus.add(new Tab(false, R.drawable.main_tab_stroll_selected,
				R.drawable.main_tab_stroll, "逛逛", Color.rgb(237, 85, 101),
				Color.rgb(0, 0, 0)));
		tabMenus.add(new Tab(false, R.drawable.main_tab_daren_selected,
				R.drawable.main_tab_daren, "达人", Color.rgb(237, 85, 101),
				Color.rgb(0, 0, 0)));
		tabMenus.add(new Tab(false, R.drawable.main_tab_mine_selected,
				R.drawable.main_tab_mine, "我的", Color.rgb(237, 85, 101),
				Color.rgb(0, 0, 0)));
		return tabMenus;
	}

	/**
	 * Two segments: the first entry uses the left-rounded red drawable and the second the
	 * right-rounded one. Both take custom_transparent as the other drawable and list white before
	 * black.
	 */
	public static ArrayList<Tab> getMineTabMenus() {
		ArrayList<Tab> tabMenus = new ArrayList<Tab>();
		tabMenus.add(new Tab(true, R.drawable.custom_rectangle_corner_red_left,
				R.drawable.custom_transparent, "收藏", Color.rgb(255, 255, 255),
				Color.rgb(0, 0, 0)));
		tabMenus.add(new Tab(false,
				R.drawable.custom_rectangle_corner_red_right,
				R.drawable.custom_transparent, "分享", Color.rgb(255, 255, 255),
				Color.rgb(0, 0, 0)));
		return tabMenus;
	}

	/**
	 * Three segments, using the left-rounded, plain and right-rounded red drawables in that order.
	 * Here the flag is set on the last entry, not the first.
	 */
	public static ArrayList<Tab> getDarenZoneTabMenus() {
		ArrayList<Tab> tabMenus = new ArrayList<Tab>();
		tabMenus.add(new Tab(false, R.drawable.custom_rectangle_corner_red_left,
				R.drawable.custom_transparent, "分享", Color.rgb(255, 255, 255),
				Color.rgb(0, 0, 0)));
		tabMenus.add(new Tab(false, R.drawable.custom_rectangle_red,
				R.drawable.custom_transparent, "收藏", Color.rgb(255, 255, 255),
				Color.rgb(0, 0, 0)));
		tabMenus.add(new Tab(true, R.drawable.custom_rectangle_corner_red_right,
				R.drawable.custom_transparent, "达人秘籍",
				Color.rgb(255, 255, 255), Color.rgb(0, 0, 0)));
		return tabMenus;
	}

	/**
	 * Same three-segment drawable order as getDarenZoneTabMenus, with the flag set on the middle
	 * entry.
	 */
	public static ArrayList<Tab> getDarenTabMenus() {
		ArrayList<Tab> tabMenus = new ArrayList<Tab>();
		tabMenus.add(new Tab(false, R.drawable.custom_rectangle_corner_red_left,
				R.drawable.custom_transparent, "达人秀", Color.rgb(255, 255, 255),
				Color.rgb(0, 0, 0)));
		tabMenus.add(new Tab(true, R.drawable.custom_rectangle_red,
				R.drawable.custom_transparent, "达人秘籍", Color.rgb(255, 255, 255),
				Color.rgb(0, 0, 0)));
		tabMenus.add(new Tab(false,
				R.drawable.custom_rectangle_corner_red_right,
				R.drawable.custom_transparent, "达人榜", Color.rgb(255, 255, 255),
				Color.rgb(0, 0, 0)));
		return tabMenus;
	}

	/**
	 * Two segments, with the flag on the first entry.
	 */
	public static ArrayList<Tab> getStrollTabMenus() {
		ArrayList<Tab> tabMenus = new ArrayList<Tab>();
		tabMenus.add(new Tab(true, R.drawable.custom_rectangle_corner_red_left,
				R.drawable.custom_transparent, "热门", Color.rgb(255, 255, 255),
				Color.rgb(0, 0, 0)));
		tabMenus.add(new Tab(false,
				R.drawable.custom_rectangle_corner_red_right,
				R.drawable.custom_transparent, "专题", Color.rgb(255, 255, 255),
				Color.rgb(0, 0, 0)));
		return tabMenus;
	}

	/**
	 * Product action buttons. Three entries are flagged and pass the same drawable twice. The
	 * collect entry is unflagged and is the only one given two different drawables. Both colours
	 * are white for every entry.
	 */
	public static ArrayList<Tab> getProductTabMenus() {
		ArrayList<Tab> tabMenus = new ArrayList<Tab>();
		tabMenus.add(new Tab(true, R.drawable.product_tryon_btn,
				R.drawable.product_tryon_btn, "试穿", Color.rgb(255, 255, 255),
				Color.rgb(255, 255, 255)));
		tabMenus.add(new Tab(true, R.drawable.product_share_btn,
				R.drawable.product_share_btn, "分享", Color.rgb(255, 255, 255),
				Color.rgb(255, 255, 255)));
		tabMenus.add(new Tab(false, R.drawable.product_collect_btn,
				R.drawable.product_collect_btna, "收藏", Color.rgb(255, 255, 255),
				Color.rgb(255, 255, 255)));
		tabMenus.add(new Tab(true, R.drawable.product_comment_btn,
				R.drawable.product_comment_btn, "评论", Color.rgb(255, 255, 255),
				Color.rgb(255, 255, 255)));
		return tabMenus;
	}

	/**
	 * No entry is flagged and both drawables are transparent, so the entries differ only by label,
	 * each with pink first and black second.
	 */
	public static ArrayList<Tab> getMainMenus() {
		ArrayList<Tab> tabMenus = new ArrayList<Tab>();
		tabMenus.add(new Tab(false, R.drawable.custom_transparent,
				R.drawable.custom_transparent, "形象", Color.rgb(237, 85, 101),
				Color.rgb(0, 0, 0)));
		tabMenus.add(new Tab(false, R.drawable.custom_transparent,
				R.drawable.custom_transparent, "搭配", Color.rgb(237, 85, 101),
				Color.rgb(0, 0, 0)));
		tabMenus.add(new Tab(false, R.drawable.custom_transparent,
				R.drawable.custom_transparent, "背景", Color.rgb(237, 85, 101),
				Color.rgb(0, 0, 0)));
		tabMenus.add(new Tab(false, R.drawable.custom_transparent,
				R.drawable.custom_transparent, "更多", Color.rgb(237, 85, 101),
				Color.rgb(0, 0, 0)));
		return tabMenus;
	}

	/**
	 * Same shape as getMainMenus, but the colour order is swapped to white first and pink second.
	 */
	public static ArrayList<Tab> getMoreMenus() {
		ArrayList<Tab> tabMenus = new ArrayList<Tab>();
		tabMenus.add(new Tab(false, R.drawable.custom_transparent,
				R.drawable.custom_transparent, "历史", Color.rgb(255, 255, 255),
				Color.rgb(237, 85, 101)));
		tabMenus.add(new Tab(false, R.drawable.custom_transparent,
				R.drawable.custom_transparent, "已选", Color.rgb(255, 255, 255),
				Color.rgb(237, 85, 101)));
		tabMenus.add(new Tab(false, R.drawable.custom_transparent,
				R.drawable.custom_transparent, "推荐", Color.rgb(255, 255, 255),
				Color.rgb(237, 85, 101)));
		return tabMenus;
	}
}
