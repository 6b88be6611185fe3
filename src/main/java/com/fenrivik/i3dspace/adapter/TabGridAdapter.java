/*
 * Renders each Tab as a grid cell with an icon and a label, taking the icon resource and the text
 * color from the Tab according to its selected flag. A new cell is inflated for every position, so
 * what is shown always comes from the Tab object as it is when the cell is drawn.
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
import com.fenrivik.i3dspace.entity.Tab;

import java.util.ArrayList;

public class TabGridAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<Tab> tabs;
	private LayoutInflater layoutInflater;

	public TabGridAdapter(Activity activity, ArrayList<Tab> tabs) {
		this.activity = activity;
		this.tabs = tabs;
		this.layoutInflater = this.activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		// A null tab list counts as zero cells.
		return tabs != null ? tabs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return tabs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = layoutInflater.inflate(R.layout.item_tab_menu, null);
		TextView textView = (TextView) view.findViewById(R.id.tab_menu_item_text);
		ImageView imageView = (ImageView) view.findViewById(R.id.tab_menu_item_icon);

		Tab tab = tabs.get(position);
		textView.setText(tab.getName());

		if (tab.isSelected()) {
			// setTextColor takes a packed color value, so the Tab color getters must return colors
			// rather than resource ids.
			imageView.setImageResource(tab.getSelectedIconId());
			textView.setTextColor(tab.getSelectedColor());
		} else {
			imageView.setImageResource(tab.getNotselectedIconId());
			textView.setTextColor(tab.getNotselectedColor());
		}
		return view;
	}
}
