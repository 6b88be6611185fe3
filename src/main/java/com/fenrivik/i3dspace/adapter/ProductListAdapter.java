/*
 * Shows products as images requested at 180 by 240, each with a selected dot. A tap on the image
 * makes that product the only selected one, stores its position in
 * ActivityConstant.ProductOnIndex, and calls MainActivity.tryon with it and the next product.
 * Selection state lives on the shared Product objects, and products() hands that same list back to
 * callers.
 */
package com.fenrivik.i3dspace.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.activity.MainActivity;
import com.fenrivik.i3dspace.constant.ActivityConstant;
import com.fenrivik.i3dspace.entity.Product;
import com.fenrivik.i3dspace.util.BitmapUtil;

import java.util.ArrayList;

public class ProductListAdapter extends BaseAdapter {

	private ArrayList<Product> products = new ArrayList<Product>();
	private Activity activity;
	private LayoutInflater layoutInflater;

	public ProductListAdapter(Activity activity, ArrayList<Product> products) {
		this.products = products;
		this.activity = activity;
		this.layoutInflater = this.activity.getLayoutInflater();
	}

	@Override
	public int getCount() {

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
	public View getView(final int position, View contentView, ViewGroup parentView) {
		
			final Product product = products.get(position);
		// The tag comparison only decides whether to inflate. The image, dot and listener are
		// refilled on every call, so a reused view never shows another product.
		if (contentView == null || contentView.getTag() != product) {
			contentView = layoutInflater.inflate(R.layout.home_view_item, null);
		}

		ImageView imageView = (ImageView) contentView
				.findViewById(R.id.home_view_list_item);
		ImageView dot = (ImageView) contentView
				.findViewById(R.id.home_product_selected);
		
		String cleanImageUrl = product.getCleanImageUrl();
		// The cleaned image is preferred; null, blank or the text "null" falls back to the icon
		// URL.
		if (cleanImageUrl == null || cleanImageUrl.trim().equals("")
				|| cleanImageUrl.trim().equals("null")) {
			BitmapUtil.setBitmap(imageView, product.getIconUrl(), 180, 240);
		} else {
			BitmapUtil.setBitmap(imageView, cleanImageUrl, 180, 240);
		}
		if (product.isSelected()) {
			dot.setVisibility(View.VISIBLE);

		} else {

			dot.setVisibility(View.GONE);

		}

		// The listener sits on the image, not on the whole row, so a tap elsewhere in the row does
		// not change selection.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// This is written before the loop because the loop compares against this static
				// value.
				ActivityConstant.ProductOnIndex = position;
				
				// keep only the clicked product's selection, then toggle it
				int size = products.size();
				for (int i = 0; i < size; i++) {
					if (i == ActivityConstant.ProductOnIndex) {
					} else {
						products.get(i).setSelected(false);

					}
				}
				// Tapping the product that is already selected clears its flag, leaving none
				// selected, but tryon is still called with it.
				products.get(ActivityConstant.ProductOnIndex).setSelected(!products.get(ActivityConstant.ProductOnIndex).isSelected());
				
				// The redraw makes every visible dot follow the flags just changed.
				notifyDataSetChanged();
				
				Product nextProduct = null;
				// The last product has no successor, so nextProduct stays null there.
				if (position < products.size() - 1) {
					nextProduct = products.get(position + 1);
				}
				click(product, nextProduct);

			}
		});

		contentView.setTag(product);

		return contentView;
	}
	
	/**
	 * This returns the live list, not a copy, so a caller's edits change what the adapter shows
	 * after the next notifyDataSetChanged.
	 */
	public ArrayList<Product> products() {
		return this.products;
	}
	
	/**
	 * The adapter's activity must be a MainActivity; any other type throws ClassCastException on
	 * the first tap.
	 */
	private void click(Product product, Product nextProduct) {

		((MainActivity) activity).tryon(product, nextProduct, true);
	}

}
