/*
 * Fills a grid of categories where each cell shows a square icon above a name. Tapping the icon
 * opens the topic product list through ActivityUtil.toTopicProducts, passing the kind "category",
 * the id as text and the name. Every getView call inflates a new cell and never reuses
 * convertView.
 */
package com.fenrivik.i3dspace.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrivik.i3dspace.MyActivity;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.entity.Category;
import com.fenrivik.i3dspace.util.ActivityUtil;
import com.fenrivik.i3dspace.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class ClassifyGridViewAdapter extends BaseAdapter {
	private List<Category> list = new ArrayList<Category>();
	private Activity context;
	private int stWidth;

	private LayoutInflater inflater;

	public ClassifyGridViewAdapter(List<Category> mList, Activity context) {
		this.list = mList;
		this.context = context;
		// Each cell side is a quarter of the screen width less 24 pixels; a 1080-wide screen gives
		// (1080-24)/4 = 264. The width is read once here, so a later change to
		// MyActivity.screenWidth does not resize this adapter's cells.
		stWidth = (MyActivity.screenWidth-24 )/4;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.classify_view_item_bottom, null);
		final Category category = list.get(position);
		ImageView img = (ImageView) view.findViewById(R.id.imgOne);
		TextView txt = (TextView) view.findViewById(R.id.txtOne);
		LinearLayout.LayoutParams zhuanti_imgLayoutParams = (LinearLayout.LayoutParams) img.getLayoutParams();
		// The height is set to the cell width so the image area is square, and the same value is
		// passed as both decode sizes below. The cast needs the image's parent in the layout to be
		// a LinearLayout.
		zhuanti_imgLayoutParams.height = stWidth;
		img.setLayoutParams(zhuanti_imgLayoutParams);
		BitmapUtil.setBitmap(img, category.getIconUrl(),stWidth, zhuanti_imgLayoutParams.height);
		txt.setText(category.getName());
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener captures the final category for this position, so each cell opens
				// its own category.
				ActivityUtil.toTopicProducts(context, "category", Integer.toString(category.getId()), category.getName());
			}
		});
		return view;
	}

}
