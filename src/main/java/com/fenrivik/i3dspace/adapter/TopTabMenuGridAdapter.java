/*
 * Lays out Tab objects as a top menu strip, each cell a text label plus a separate line view. The
 * selected flag on each Tab chooses the label's background drawable and its text color, and the
 * icon ids held by Tab are used here as background resources instead of as images.
 */
package com.fenrivik.i3dspace.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.entity.Tab;

import java.util.ArrayList;

public class TopTabMenuGridAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<Tab> menus;
	private LayoutInflater layoutInflater;

	public TopTabMenuGridAdapter(Activity mainActivity, ArrayList<Tab> menus) {
		this.activity = mainActivity;
		this.menus = menus;
		this.layoutInflater = this.activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		// A null menu list yields no cells.
		return menus != null ? menus.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = layoutInflater.inflate(R.layout.top_tab_menu_item, null);
		TextView textView = (TextView) view.findViewById(R.id.top_tab_menu_item_text);
		View lineView = view.findViewById(R.id.top_tab_menu_item_line);

		// Only the first cell hides its line; every cell is freshly inflated, so all the others
		// keep the line exactly as the layout defines it.
		if (position == 0) {
			lineView.setVisibility(View.GONE);
		}

		Tab menu = menus.get(position);
		textView.setText(menu.getName());

		if (menu.isSelected()) {
			textView.setBackgroundResource(menu.getSelectedIconId());
			textView.setTextColor(menu.getSelectedColor());
		} else {
			textView.setBackgroundResource(menu.getNotselectedIconId());
			textView.setTextColor(menu.getNotselectedColor());
		}
		return view;
	}
}
