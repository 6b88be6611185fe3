/*
 * Fills a grid with product cells that show a price and a sized image. Tapping a cell opens the
 * product through ActivityUtil.toProduct, and a tip view inside the cell is wired through
 * ViewUtil.tryOn. Cell size is computed once from MyActivity.screenWidth, and every cell is
 * inflated fresh on each getView call.
 */
package com.fenrivik.i3dspace.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrivik.i3dspace.MyActivity;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.entity.Product;
import com.fenrivik.i3dspace.util.ActivityUtil;
import com.fenrivik.i3dspace.util.BitmapUtil;
import com.fenrivik.i3dspace.util.ViewUtil;

import java.util.ArrayList;

public class SecretGridListAdapter extends BaseAdapter {

	private ArrayList<Product> products = new ArrayList<Product>();
	private Activity activity;
	private int width;
	private int height;
	private LayoutInflater layoutInflater;

	public SecretGridListAdapter(Activity activity, ArrayList<Product> products) {
		this.products = products;
		this.activity = activity;
		// Width is half the screen less 30, with a 3:4 height; for screenWidth 720, width is
		// 720/2-30 = 330 and height is 4*330/3 = 440.
		this.width = MyActivity.screenWidth * 1 / 2 - 30;
		this.height = 4 * width / 3;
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
		// convertView is never used, so each call builds a new cell and no listener or image
		// carries over between positions.
		View item = layoutInflater.inflate(R.layout.item_waterfall_good, null);

		final Product product = products.get(position);

		TextView priceText = (TextView) item.findViewById(R.id.stroll_hot_item_price);
		priceText.setText("￥" + product.getPrice());

		ImageView iconImage = (ImageView) item.findViewById(R.id.stroll_hot_item_icon);

		// This cast requires the icon's parent in item_waterfall_good to be a RelativeLayout.
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) iconImage.getLayoutParams();
		rl.width = width;
		rl.height = height;
		iconImage.setLayoutParams(rl);
		String cleanImageUrl = product.getCleanImageUrl();
		// The code falls back to the icon URL when the cleaned URL is null, blank or the literal
		// text "null".
		if (cleanImageUrl == null || cleanImageUrl.trim().equals("") || cleanImageUrl.trim().equals("null")) {
			BitmapUtil.setBitmap(iconImage, product.getIconUrl(), width, height);
		} else {
			BitmapUtil.setBitmap(iconImage, cleanImageUrl, width, height);
		}

		item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The whole list and the position are passed rather than the single product.
				ActivityUtil.toProduct(activity, products, position);
			}
		});
		
		// ViewUtil.tryOn gets the same list-and-position arguments as the cell's own click
		// handler.
		View buy = item.findViewById(R.id.stroll_hot_item_try_on_tip);
		ViewUtil.tryOn(buy, activity, products, position);

		return item;
	}

}
