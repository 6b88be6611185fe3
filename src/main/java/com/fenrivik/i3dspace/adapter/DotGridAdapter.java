/*
 * Draws one dot for each MyDot, using the selected or the unselected drawable according to the
 * dot's own flag at draw time. A null list counts as empty.
 */
package com.fenrivik.i3dspace.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.entity.MyDot;

import java.util.ArrayList;

public class DotGridAdapter extends BaseAdapter {

	private ArrayList<MyDot> dots;
	private Activity mainActivity;
	private LayoutInflater layoutInflater;

	public DotGridAdapter(Activity mainActivity, ArrayList<MyDot> dots) {
		this.mainActivity = mainActivity;
		this.dots = dots;
		layoutInflater = this.mainActivity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return dots != null ? dots.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return dots.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// A new dot view is inflated on every call, so each drawing reflects the current flag with
		// no recycled state.
		convertView = layoutInflater.inflate(R.layout.dot_item, null);
		TextView dot_item = (TextView) convertView.findViewById(R.id.dot_item);
		MyDot myDot = dots.get(position);
		if (myDot.isSelected()) {
			dot_item.setBackgroundResource(R.drawable.dot_selected);
		} else {
			dot_item.setBackgroundResource(R.drawable.dot_not_selected);
		}
		return convertView;
	}
}
