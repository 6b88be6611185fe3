/*
 * Shows each Product as a single icon row and hands the row, the whole list and the row's position
 * to ActivityUtil.toProduct. A row is built once per product and is returned unchanged while its
 * tag still points to that same product object.
 */
package com.fenrivik.i3dspace.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.activity.MainActivity;
import com.fenrivik.i3dspace.entity.Product;
import com.fenrivik.i3dspace.util.ActivityUtil;
import com.fenrivik.i3dspace.util.BitmapUtil;

import java.util.ArrayList;

public class MainOnListAdapter extends BaseAdapter {

	private ArrayList<Product> products = new ArrayList<Product>();
	private MainActivity activity;
	private LayoutInflater layoutInflater;

	public MainOnListAdapter(MainActivity activity, ArrayList<Product> products) {
		this.products = products;
		this.activity = activity;
		this.layoutInflater = this.activity.getLayoutInflater();
	}

	@Override
	public int getCount() {

		// A null list counts as empty instead of throwing.
		return products == null ? 0 : products.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parentView) {

		Product product = products.get(position);
		// The tag holds the Product last drawn into this view and is compared by reference, so a
		// recycled view for a different product, or for an equal but distinct object, is inflated
		// again from scratch.
		if (contentView == null || contentView.getTag() != product) {
			contentView = layoutInflater.inflate(R.layout.main_on_list_item, null);
			ImageView iconView = (ImageView) contentView.findViewById(R.id.main_on_item);
			// The image request is sized 72 by 112.
			BitmapUtil.setBitmap(iconView, product.getIconUrl(), 72, 112);

			ActivityUtil.toProduct(contentView, activity, products, position);
			contentView.setTag(product);
		}

		return contentView;
	}

}
