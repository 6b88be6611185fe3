/*
 * Feeds a grid of Optionst entries, inflating one new cell per position that shows the entry's
 * picture, loaded through BitmapUtil, and its title. The selected flag stored on each Optionst
 * picks the cell background: a red rounded rectangle when set, transparent otherwise. selectOption
 * clears the flag on the entry it set last, flags the chosen one and calls notifyDataSetChanged so
 * every cell is redrawn from those flags.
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

public class StyleTest02FragmentAdapter extends BaseAdapter {
	private Activity activity;
	private List<Optionst> optionsts;
	private LayoutInflater inflater;
	/**
	 * Entry flagged by the latest selectOption call, null before the first one; an entry flagged
	 * anywhere else is not tracked here and is not cleared by selectOption.
	 */
	private Optionst optionstSelected;

	public StyleTest02FragmentAdapter(Activity activity,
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.fragment_style_test_02_item, null);
		Optionst optionst = optionsts.get(position);
		
		View bgView = view.findViewById(R.id.fragment_test_02_layout);
		ImageView imageView = (ImageView) view.findViewById(R.id.fragment_test_02_img);
		TextView textView = (TextView) view.findViewById(R.id.fragment2_test_02_text);

		// Both getters are passed through toString(), so a null picture URL or a null title throws
		// NullPointerException while the cell is built.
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
		// The old entry is cleared before the new one is flagged, so reselecting the same position
		// leaves it selected.
		if (optionstSelected != null) {
			optionstSelected.setSelected(false);
		}
		optionst.setSelected(true);
		optionstSelected = optionst;

		this.notifyDataSetChanged();
	}
}
