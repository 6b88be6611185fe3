/*
 * Reuses the parent grid adapter's cells but strips the image's own click handling, so taps reach
 * the grid's item listener instead.
 */
package com.fenrivik.i3dspace.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.entity.Category;

import java.util.ArrayList;

/**
 * 推荐分类的网格，格子与ClassifyGridViewAdapter相同
 */
public class CategoryGridAdapter extends ClassifyGridViewAdapter {

	public CategoryGridAdapter(Activity activity, ArrayList<Category> list) {
		super(list, activity);
	}

	// 推荐的是专题：点击交给网格的OnItemClickListener，不按分类打开
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views may be recycled, so the listener is cleared on every call, not only on the first
		// inflate.
		View view = super.getView(position, convertView, parent);
		View img = view.findViewById(R.id.imgOne);
		img.setOnClickListener(null);
		img.setClickable(false);
		return view;
	}
}
