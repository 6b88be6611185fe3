/*
 * Shows Optionst entries as grid cells, each one a freshly inflated layout holding the entry's
 * picture and its title text. The background of each cell follows the selected flag kept on the
 * Optionst object: a red rounded rectangle when true, a transparent drawable when false.
 * selectOption keeps one reference to the entry it flagged last, clears that flag, flags the new
 * position and asks the grid to redraw, so the highlight moves in one step.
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

import java.util.List;

public class StyleTest04FragmentAdapter extends BaseAdapter {
	private Activity activity;
	private List<Optionst> optionsts;
	private LayoutInflater inflater;
	/**
	 * Null until selectOption first runs; it holds only entries flagged through that method.
	 */
	private Optionst optionstSelected;

	public StyleTest04FragmentAdapter(Activity activity,
			List<Optionst> optionsts) {
		this.optionsts = optionsts;
		this.activity = activity;
		inflater = this.activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return optionsts.size();
	}

	@Override
	public Object getItem(int position) {
		return optionsts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they stay stable only while the list order stays the same.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.fragment_style_test_04_gridview_item, null);
		Optionst optionst = optionsts.get(position);
		
		View bgView = view.findViewById(R.id.fragment_test_04_layout);
		ImageView imageView = (ImageView) view.findViewById(R.id.fragment_test_04_img);
		TextView textView = (TextView) view.findViewById(R.id.fragment_style_test_04_gridview_text);

		// Both values go through toString(), so a missing picture URL or title throws
		// NullPointerException.
		BitmapUtil.setBitmap(imageView, optionst.getOpt_pic_url().toString());
		textView.setText(optionst.getOpt_title().toString());

		if (optionst.isSelected()) {
			bgView.setBackgroundResource(R.drawable.custom_rectangle_corner_red);
		} else {
			bgView.setBackgroundResource(R.drawable.custom_transparent);
		}

		return view;
	}

	public void selectOption(int position) {
		Optionst optionst = optionsts.get(position);
		// The old entry is cleared before the new one is set, so picking the already selected
		// position keeps it selected.
		if (optionstSelected != null) {
			optionstSelected.setSelected(false);
		}
		optionst.setSelected(true);
		optionstSelected = optionst;

		this.notifyDataSetChanged();
	}
}
