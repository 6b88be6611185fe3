/*
 * Shows each SystemBody's name in its own grid cell, inflating a new cell per position. It paints
 * a gray rectangle behind the text when the body's selected flag is set and a transparent
 * background otherwise. Selection lives on the SystemBody objects, so callers change the flags
 * there and then refresh the grid.
 */
package com.fenrivik.i3dspace.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.entity.SystemBody;

import java.util.ArrayList;

public class SystemBodyGridAdapter extends BaseAdapter {
	private Activity mainActivity;
	private ArrayList<SystemBody> systemBodys;
	private LayoutInflater layoutInflater;

	public SystemBodyGridAdapter(Activity mainActivity, ArrayList<SystemBody> systemBodys) {
		this.mainActivity = mainActivity;
		this.systemBodys = systemBodys;
		layoutInflater = this.mainActivity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the grid builds no cells and getItem is never
		// reached with such a list.
		return systemBodys != null ? systemBodys.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return systemBodys.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every cell reports id 0, so ids cannot tell the bodies apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = layoutInflater.inflate(R.layout.system_body_item, null);
		TextView textView = (TextView) view.findViewById(R.id.system_body_item);
		SystemBody systemBody = systemBodys.get(position);
		textView.setText(systemBody.getName());
		if (systemBody.isSelected()) {
			textView.setBackgroundResource(R.drawable.custom_rectangle_gray);
		} else {
			textView.setBackgroundResource(R.drawable.custom_transparent);
		}
		return view;
	}
}
