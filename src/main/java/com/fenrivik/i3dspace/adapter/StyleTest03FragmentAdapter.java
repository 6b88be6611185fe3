/*
 * Binds a list of Optionst entries to grid cells, inflating a new cell for each position with the
 * entry's picture and title. Each entry's own selected flag chooses the cell background, a red
 * rounded rectangle if set and transparent if not. selectOption moves that flag from the entry it
 * set last to the chosen position and then calls notifyDataSetChanged, so the grid rebuilds its
 * cells from the updated flags.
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

public class StyleTest03FragmentAdapter extends BaseAdapter {
	private Activity activity;
	private List<Optionst> optionsts;
	private LayoutInflater inflater;
	/**
	 * Entry set by the most recent selectOption call, null before the first; it is the only entry
	 * that selectOption unflags.
	 */
	private Optionst optionstSelected;

	public StyleTest03FragmentAdapter(Activity activity,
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
		// The id is the position itself, so an entry's id changes if the backing list is reordered
		// or shortened.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(
				R.layout.fragment_style_test_03_gridview_item1, null);
		Optionst optionst = optionsts.get(position);

		View bgView = view.findViewById(R.id.fragment_test_03_layout);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.fragment_test_03_img);
		TextView textView = (TextView) view
				.findViewById(R.id.fragment3_test_03_text);

		// toString() is called on both values, so a null URL or a null title fails here with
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
		// The previous entry is cleared first, so selecting the same position twice keeps its
		// highlight.
		if (optionstSelected != null) {
			optionstSelected.setSelected(false);
		}
		optionst.setSelected(true);
		optionstSelected = optionst;

		this.notifyDataSetChanged();
	}
}
