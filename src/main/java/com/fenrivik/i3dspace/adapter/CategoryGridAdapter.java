package com.fenrivik.i3dspace.adapter;

import android.app.Activity;

import com.fenrivik.i3dspace.entity.Category;

import java.util.ArrayList;

/**
 * 推荐分类的网格，格子与ClassifyGridViewAdapter相同
 */
public class CategoryGridAdapter extends ClassifyGridViewAdapter {

	public CategoryGridAdapter(Activity activity, ArrayList<Category> list) {
		super(list, activity);
	}
}
