/*
 * List adapter over categories: each row shows a category name and opens that category's product
 * list on click through toTopicProducts.
 */
package com.fenrivik.i3dspace.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.entity.Category;
import com.fenrivik.i3dspace.util.ActivityUtil;

import java.util.ArrayList;

/**
 * 分类搜索结果列表，每行一个分类名，点击打开该分类的商品
 */
public class EditTextListViewAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<Category> list;

	public EditTextListViewAdapter(Activity activity, ArrayList<Category> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call and convertView is ignored, so each row carries its
		// own listener bound to its own category.
		View view = activity.getLayoutInflater().inflate(R.layout.classify_view_text, null);
		final Category category = list.get(position);
		((TextView) view.findViewById(R.id.tvData)).setText(category.getName());
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the type "category", the id as a string and the name; e.g. id 42 is sent
				// as "42".
				ActivityUtil.toTopicProducts(activity, "category", Integer.toString(category.getId()), category.getName());
			}
		});
		return view;
	}
}
