/*
 * Adapts the main screen's left category list to icon rows. A category whose isSelected is true
 * gets its getIconNotUrl icon on custom_rectangle_corner_red; the others get getIconUrl on
 * custom_rectangle_corner_red_not. Selection lives on each Category, so the caller changes the
 * flag and refreshes; every getView inflates a new row. getItem returns the category id, not the
 * object, and getItemId is 0 for all positions.
 */
package com.fenrivik.i3dspace.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.entity.Category;
import com.fenrivik.i3dspace.util.BitmapUtil;

import java.util.ArrayList;

/**
 *
 * 主页面左侧分类列表
 * 
 */
public class CategoryListAdapter extends BaseAdapter {
	private Activity mainActivity;
	private ArrayList<Category> mainLeftCategories;
	private LayoutInflater layoutInflater;
	
	public CategoryListAdapter(Activity mainActivity,
			ArrayList<Category> mainLeftCategories) {
		this.mainActivity = mainActivity;
		this.layoutInflater = this.mainActivity.getLayoutInflater();
		this.mainLeftCategories = mainLeftCategories;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return mainLeftCategories == null ? 0 : mainLeftCategories.size();
	}

	@Override
	public Integer getItem(int position) {
		// Callers get the category's Integer id, not the Category itself.
		return mainLeftCategories.get(position).getId();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		View categoryItemView = layoutInflater.inflate(
				R.layout.view_3d_category_item, null);
		Category category = mainLeftCategories.get(position);
		ImageView categoryItemName = (ImageView) categoryItemView.findViewById(R.id.view_3d_category_item_name);
		//当前分类被选中显示不同背景
		if(category.isSelected())
		{
			BitmapUtil.setBitmap(categoryItemName, category.getIconNotUrl());
			categoryItemView.setBackgroundResource(R.drawable.custom_rectangle_corner_red);
		}
		else
		{
			BitmapUtil.setBitmap(categoryItemName, category.getIconUrl());
			categoryItemView.setBackgroundResource(R.drawable.custom_rectangle_corner_red_not);
		}
		return categoryItemView;
	}
}
