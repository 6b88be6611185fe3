/*
 * Shows a gallery of Product icons, each decoded at 120 by 120. A selected product's cell gets the
 * custom_rectangle_corner_red_not background and the others get custom_image_bg. getItem returns
 * null and getItemId returns 0, so callers index their own list.
 */
package com.fenrivik.i3dspace.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.entity.Product;
import com.fenrivik.i3dspace.util.BitmapUtil;

import java.util.ArrayList;

public class HairGalleryAdapter extends BaseAdapter {
	private ArrayList<Product> products = new ArrayList<Product>();
	private Activity activity;
	private LayoutInflater layoutInflater;

	public HairGalleryAdapter(Activity activity, ArrayList<Product> products) {
		this.products = products;
		this.activity = activity;
		layoutInflater = this.activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		// A null product list counts as empty.
		return products == null ? 0 : products.size();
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
		// A new cell is inflated on every call, so the selection background is always set fresh
		// from the product's flag.
		view = layoutInflater.inflate(R.layout.gallery_item, null);
		Product product = products.get(position);

		ImageView iv = (ImageView) view.findViewById(R.id.gallery_item);

		if (product.isSelected()) {
			view.setBackgroundResource(R.drawable.custom_rectangle_corner_red_not);
		} else {
			view.setBackgroundResource(R.drawable.custom_image_bg);
		}

		BitmapUtil.setBitmap(iv, product.getIconUrl(), 120, 120);

		return view;
	}

	Product productSelected;

}
