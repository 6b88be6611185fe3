/*
 * Pairs products into rows of two, one inflated layout per row with two equally sized product
 * slots. getCount stores the odd remainder in mod before getView reads it, so the last row of an
 * odd-length list fills only its first slot. Each shown slot gets a fixed-size image, a
 * yuan-prefixed price, a tap handler from ActivityUtil and a try-on hook from ViewUtil.
 * resetProducts swaps in a new list and refreshes the rows.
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

public class TopicFourAdapter extends BaseAdapter {
	private ArrayList<Product> products = new ArrayList<Product>();
	private Activity activity;
	private LayoutInflater layoutInflater;
	/**
	 * products.size() % 2 from the latest getCount call; 1 marks a last row holding a single
	 * product.
	 */
	private int mod;
	private int itemWidth;
	private int itemHeight;

	public TopicFourAdapter(Activity activity,
			ArrayList<Product> products) {
		this.activity = activity;
		this.products = products;
		// Half the screen width less 16, so 720 gives 344, and itemHeight keeps a 192:264 ratio:
		// 344 * 264 / 192 = 473.
		itemWidth = (MyActivity.screenWidth / 2) - 8 * 2;
		itemHeight = itemWidth * 264 / 192;
		layoutInflater = this.activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		mod = products.size() % 2;
		// 5 products give mod 1 and 2 + 1 = 3 rows, while 4 products give exactly 2 rows.
		return products.size() / 2 + (mod == 0 ? 0 : 1);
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

		View view = layoutInflater.inflate(R.layout.stroll_special_1_item, null);

		int rowMod = 0;
		// getCount runs first and refreshes mod, so rowMod matches the current list; every earlier
		// row uses 0 and fills both slots.
		if (position == getCount() - 1)
			rowMod = mod;

		View view01 = (View) view.findViewById(R.id.stroll_special_1_product_1_view);
		View view02 = (View) view.findViewById(R.id.stroll_special_1_product_2_view);
		view01.setVisibility(View.INVISIBLE);
		view02.setVisibility(View.INVISIBLE);

		ImageView productIcon01 = (ImageView) view.findViewById(R.id.stroll_special_1_product_1);
		View productTip01 = (View) view.findViewById(R.id.stroll_special_1_product_1_tip);
		TextView productprice01 = (TextView) view.findViewById(R.id.stroll_special_1_product_1_price);

		ImageView productIcon02 = (ImageView) view.findViewById(R.id.stroll_special_1_product_2);
		View productTip02 = (View) view.findViewById(R.id.stroll_special_1_product_2_tip);
		TextView productprice02 = (TextView) view.findViewById(R.id.stroll_special_1_product_2_price);

		// Cases fall through: a full row shows both products, an odd last row only the first
		switch (rowMod) {
		case 0:
			view02.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams llLayoutParams2 = (RelativeLayout.LayoutParams) productIcon02.getLayoutParams();
			llLayoutParams2.height = itemHeight;
			productIcon02.setLayoutParams(llLayoutParams2);
			// The right slot takes index position * 2 + 1 and the left slot position * 2, so with
			// five products row 2 shows only index 4.
			BitmapUtil.setBitmap(productIcon02, products.get(position * 2 + 1).getIconUrl(), itemWidth, itemHeight);
			// 添加监听
			ActivityUtil.toProduct( productIcon02, activity, products, position * 2 + 1);

			productprice02.setText("￥" + products.get(position * 2 + 1).getPrice());
			tryOn( productTip02, position * 2 + 1);
		case 1:
			view01.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams llLayoutParams3 = (RelativeLayout.LayoutParams) productIcon01.getLayoutParams();
			llLayoutParams3.height = itemHeight;
			productIcon01.setLayoutParams(llLayoutParams3);
			BitmapUtil.setBitmap(productIcon01, products.get(position * 2).getIconUrl(), itemWidth, itemHeight);
			// 添加监听
			ActivityUtil.toProduct( productIcon01, activity, products, position * 2 );

			productprice01.setText("￥" + products.get(position * 2).getPrice());
			tryOn( productTip01, position * 2);
		}

		return view;
	}

	// 当需要重新显示产品列表时
	public void resetProducts(ArrayList<Product> products) {
		// The adapter keeps the passed list itself, and getCount recalculates the rows and mod on
		// the next layout pass.
		this.products = products;
		this.notifyDataSetChanged();
	}

	private void tryOn(View textView, int position) {
		ViewUtil.tryOn( textView, activity, products, position);
	}
}
