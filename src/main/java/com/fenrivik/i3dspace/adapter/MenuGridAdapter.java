/*
 * Menu grid that adds nothing to its parent adapter; it only forwards the activity and the tab
 * list.
 */
package com.fenrivik.i3dspace.adapter;

import android.app.Activity;

import com.fenrivik.i3dspace.entity.Tab;

import java.util.ArrayList;

/**
 * 3D界面的主菜单（形象/搭配/背景/更多），格子与TopTabMenuGridAdapter相同：背景用Tab的图标，文字用Tab的颜色
 */
public class MenuGridAdapter extends TopTabMenuGridAdapter {

	public MenuGridAdapter(Activity activity, ArrayList<Tab> menus) {
		super(activity, menus);
	}
}
