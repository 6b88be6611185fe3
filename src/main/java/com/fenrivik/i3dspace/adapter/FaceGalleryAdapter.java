/*
 * Shows a gallery of Human3D heads, each image decoded at 120 by 120. A selected head's cell gets
 * the custom_rectangle_corner_red_not background and the others get custom_image_bg. getItem
 * returns null and getItemId returns 0, so callers index their own list.
 */
package com.fenrivik.i3dspace.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.entity.Human3D;
import com.fenrivik.i3dspace.util.BitmapUtil;

import java.util.ArrayList;

public class FaceGalleryAdapter extends BaseAdapter {
	private ArrayList<Human3D> heads = new ArrayList<Human3D>();
	private Activity activity;
	private LayoutInflater layoutInflater;

	public FaceGalleryAdapter(Activity activity, ArrayList<Human3D> heads) {
		this.heads = heads;
		this.activity = activity;
		layoutInflater = this.activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return heads == null ? 0 : heads.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		// A new cell is inflated on every call, so a background from an earlier binding never
		// carries over.
		view = layoutInflater.inflate(R.layout.gallery_item, null);
		Human3D head = heads.get(position);

		ImageView iv = (ImageView) view.findViewById(R.id.gallery_item);

		if (head.isSelected()) {
			view.setBackgroundResource(R.drawable.custom_rectangle_corner_red_not);
		} else {
			view.setBackgroundResource(R.drawable.custom_image_bg);
		}

		BitmapUtil.setBitmap(iv, head.getHeadUrl(), 120, 120);

		return view;
	}
}
