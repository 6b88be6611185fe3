/*
 * Fills a grid of Optionst choices, each with an icon and a title; the selected option gets a red
 * rounded background and the others a transparent one. getSelectOptionId makes the option at a
 * position the single selected one, redraws, and returns that option's id. Selection lives in each
 * Optionst flag, and optionstSelected tracks the one most recently picked.
 */
package com.fenrivik.i3dspace.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.entity.Optionst;
import com.fenrivik.i3dspace.util.BitmapUtil;

import java.util.ArrayList;

public class GridClothStyleAdapter extends BaseAdapter {
	private ArrayList<Optionst> list;
	private Activity activity;
	private LayoutInflater inflater;

	public GridClothStyleAdapter(Activity activity, ArrayList<Optionst> list) {
		this.list = list;
		this.activity = activity;
		inflater = this.activity.getLayoutInflater();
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
		View view = inflater.inflate(R.layout.item_cloth_style, null);

		View bg = view.findViewById(R.id.item_style_test_01_bg);
		ImageView style_test_01_icon = (ImageView) view.findViewById(R.id.item_style_test_01_icon);
		TextView item_style_test_01_name = (TextView) view.findViewById(R.id.item_style_test_01_name);

		Optionst optionst = list.get(position);

		// toString is called on both getter results, so a null picture URL or title throws here.
		BitmapUtil.setBitmap(style_test_01_icon, optionst.getOpt_pic_url().toString());
		item_style_test_01_name.setText(optionst.getOpt_title().toString());

		if (optionst.isSelected()) {
			bg.setBackgroundResource(R.drawable.custom_rectangle_corner_red);
		} else {
			bg.setBackgroundResource(R.drawable.custom_transparent);
		}

		return view;
	}

	/**
	 * Holds the option last picked through getSelectOptionId; it stays null until the first pick.
	 */
	private Optionst optionstSelected;

	public String getSelectOptionId(int position) {
		Optionst optionst = list.get(position);
		// The old option is cleared before the new one is set, so picking the same option twice
		// keeps it on.
		if (optionstSelected != null) {
			optionstSelected.setSelected(false);
		}
		optionst.setSelected(true);
		optionstSelected = optionst;
		notifyDataSetChanged();
		return optionst.getOpt_id();
	}
}
