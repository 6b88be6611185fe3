/*
 * Renders Tab menu entries as grid text cells whose background drawable and text color follow each
 * Tab's selected flag. Every cell is inflated anew, so a changed flag shows on the next redraw,
 * for example after notifyDataSetChanged.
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

public class MoreMenuGridAdapter extends BaseAdapter {

	private Activity mainActivity;
	private ArrayList<Tab> menus;
	private LayoutInflater layoutInflater;

	public MoreMenuGridAdapter(Activity activity, ArrayList<Tab> menus) {

		this.mainActivity = activity;
		this.menus = menus;
		this.layoutInflater = this.mainActivity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		// A null menu list gives zero cells, but getItem has no such guard and needs a non-null
		// list.
		return (menus != null) ? menus.size() : 0;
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

		View item = layoutInflater.inflate(R.layout.more_menu_item, null);
		TextView menu = (TextView) item.findViewById(R.id.more_menu_item);
		Tab t = menus.get(position);
		menu.setText(t.getName());
		// Both colors are read from the Tab itself, so each tab can carry its own selected and
		// unselected pair.
		if (t.isSelected()) {
			menu.setBackgroundResource(R.drawable.custom_rectangle_corner_red);
			menu.setTextColor(t.getSelectedColor());
		} else {

			menu.setBackgroundResource(R.drawable.custom_rectangle_corner_red_not);
			menu.setTextColor(t.getNotselectedColor());

		}
		return item;
	}

}
