/*
 * Adapts a list of Bg entries to thumbnail rows and draws a selection circle on the row whose
 * position equals index, which starts at 0 and changes through setIndex. getView keeps a recycled
 * row only when its tag is the very same Bg object, so the image is loaded once per row while the
 * circle visibility is refreshed on every call. getItem returns null and getItemId returns 0 for
 * every position.
 */
package com.fenrivik.i3dspace.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.entity.Bg;
import com.fenrivik.i3dspace.util.BitmapUtil;

import java.util.ArrayList;

public class BgListAdapter extends BaseAdapter {
	private ArrayList<Bg> bgs = new ArrayList<Bg>();
	private Activity activity;
	private LayoutInflater layoutInflater;
	private int index = 0;
	
	public BgListAdapter(Activity activity,ArrayList<Bg> bgs) {
		this.bgs = bgs;
		this.activity = activity;
		this.layoutInflater = this.activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return bgs == null ? 0 : bgs.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public void setIndex(int index)
	{
		this.index = index;
		// The circle is set on every getView, so the refresh moves it to the new index.
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Bg bg = bgs.get(position);
		
		// Identity check on the tag: a recycled view bound to a different Bg is inflated again
		// rather than rebound.
		if (convertView == null || convertView.getTag() != bg) {
			convertView = layoutInflater.inflate(R.layout.home_view_item, null);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.home_view_list_item);
			BitmapUtil.setBitmap(imageView, bg.getUrl(), 180, 240);
			convertView.setTag(bg);
		}
		View circle = convertView.findViewById(R.id.home_product_selected);
		if(index == position)
			circle.setVisibility(View.VISIBLE);
		else
			circle.setVisibility(View.GONE);
		return convertView;
	}
}
