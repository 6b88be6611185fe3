/*
 * Groups a flat product list into rows of five, each row one inflated layout with five product
 * slots and a row number shown from 1. getCount both returns the row count and stores the
 * remainder in mod, which getView reads after calling getCount, so the last row knows how many
 * slots to fill. Each filled slot gets a sized image loaded through BitmapUtil, a price prefixed
 * with the yuan sign, a tap handler from ActivityUtil and a try-on hook from ViewUtil. Products
 * are indexed as row * 5 + slot.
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

public class TopicFiveAdapter extends BaseAdapter {
	private ArrayList<Product> products = new ArrayList<Product>();
	private Activity activity;
	private LayoutInflater layoutInflater;
	/**
	 * products.size() % 5 from the latest getCount call; 0 means the last row is full.
	 */
	private int mod;

	/**
	 * Screen width less 12, used by the wide fifth slot; a screen width of 720 gives 708.
	 */
	private int itemWidth5;
	/**
	 * Half the screen width less 6, the width of the four smaller slots; 720 gives 354.
	 */
	private int itemWidthItem;

	public TopicFiveAdapter(Activity activity,
			ArrayList<Product> products) {
		this.activity = activity;
		this.products = products;
		layoutInflater = this.activity.getLayoutInflater();

		itemWidth5 = MyActivity.screenWidth - 12;
		itemWidthItem = MyActivity.screenWidth / 2 - 6;
	}

	@Override
	public int getCount() {
		// For example, 12 products give mod 2 and 12 / 5 + 1 = 3 rows, 10 products give mod 0 and
		// exactly 2 rows, and an empty list gives 0 rows.
		mod = products.size() % 5;
		return products.size() / 5 + (mod == 0 ? 0 : 1);
	}

	@Override
	public Object getItem(int position) {
		// A row holds up to five products, so no single item is returned; getView reaches products
		// by index instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parentView) {

		View view = layoutInflater.inflate(R.layout.stroll_special_2_item, null);

		int rowMod = 0;
		// Only the last row may be partial, so only it uses the remainder; rowMod of 0 means five
		// products.
		if (position == getCount() - 1)
			rowMod = mod;

		View view00 = (View) view.findViewById(R.id.stroll_special_2_item_product_00_view);
		// All five slot containers start hidden, and the switch below reveals only the ones that
		// have a product.
		view00.setVisibility(View.INVISIBLE);
		// The 01 and 02 suffixes are crossed with the layout ids: view02 holds the _01 slot and
		// view01 the _02 slot, and the product, tip and price views below follow the same pattern.
		View view02 = (View) view.findViewById(R.id.stroll_special_2_item_product_01_view);
		view02.setVisibility(View.INVISIBLE);
		View view01 = (View) view.findViewById(R.id.stroll_special_2_item_product_02_view);
		view01.setVisibility(View.INVISIBLE);
		View view03 = (View) view.findViewById(R.id.stroll_special_2_item_product_03_view);
		view03.setVisibility(View.INVISIBLE);
		View view04 = (View) view.findViewById(R.id.stroll_special_2_item_product_04_view);
		view04.setVisibility(View.INVISIBLE);

		TextView tipOrder = (TextView) view.findViewById(R.id.stroll_special_2_item_tip);
		tipOrder.setText((position + 1) + "");

		ImageView product00 = (ImageView) view.findViewById(R.id.stroll_special_2_item_product_00);
		View productTip00 = (View) view.findViewById(R.id.stroll_special_2_item_product_00_tip);
		TextView productprice00 = (TextView) view.findViewById(R.id.stroll_special_2_item_product_00_price);

		ImageView product02 = (ImageView) view.findViewById(R.id.stroll_special_2_item_product_01);
		View productTip02 = (View) view.findViewById(R.id.stroll_special_2_item_product_01_tip);
		TextView productprice02 = (TextView) view.findViewById(R.id.stroll_special_2_item_product_01_price);

		ImageView product01 = (ImageView) view.findViewById(R.id.stroll_special_2_item_product_02);
		View productTip01 = (View) view.findViewById(R.id.stroll_special_2_item_product_02_tip);
		TextView productprice01 = (TextView) view.findViewById(R.id.stroll_special_2_item_product_02_price);

		ImageView product03 = (ImageView) view.findViewById(R.id.stroll_special_2_item_product_03);
		View productTip03 = (View) view.findViewById(R.id.stroll_special_2_item_product_03_tip);
		TextView productprice03 = (TextView) view.findViewById(R.id.stroll_special_2_item_product_03_price);

		ImageView product04 = (ImageView) view.findViewById(R.id.stroll_special_2_item_product_04);
		View productTip04 = (View) view.findViewById(R.id.stroll_special_2_item_product_04_tip);
		TextView productprice04 = (TextView) view.findViewById(R.id.stroll_special_2_item_product_04_price);

		// Cases fall through: a full row shows all five products, a partial last row shows fewer
		switch (rowMod) {
		case 0:
			view04.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams llLayoutParams04 = (RelativeLayout.LayoutParams) product04.getLayoutParams();
			// The height keeps a 612:398 width-to-height ratio using integer division; width 708
			// gives 708 * 398 / 612 = 460.
			llLayoutParams04.height = itemWidth5 * 398 / 612;
			product04.setLayoutParams(llLayoutParams04);
			// Index position * 5 + 4 is the row's fifth product, and it is reached only for full
			// rows, where that index exists.
			BitmapUtil.setBitmap(product04, products.get(position * 5 + 4).getIconUrl(), itemWidth5, llLayoutParams04.height);

			// 添加监听
			setOnClick(product04, position * 5 + 4);
			productprice04.setText("￥" + products.get(position * 5 + 4).getPrice());
			tryOn( productTip04, position * 5 + 4);
		case 4:
			view03.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams llLayoutParams4 = (RelativeLayout.LayoutParams) product03.getLayoutParams();
			// Each smaller slot uses its own ratio on itemWidthItem; width 354 gives 354 * 216 /
			// 298 = 256 here.
			llLayoutParams4.height = itemWidthItem * 216 / 298;
			product03.setLayoutParams(llLayoutParams4);
			BitmapUtil.setBitmap(product03, products.get(position * 5 + 3).getIconUrl(), itemWidthItem, llLayoutParams4.height);

			// 添加监听
			setOnClick(product03, position * 5 + 3);
			productprice03.setText("￥" + products.get(position * 5 + 3).getPrice());
			tryOn( productTip03, position * 5 + 3);
		case 3:
			view02.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams llLayoutParams3 = (RelativeLayout.LayoutParams) product02.getLayoutParams();
			llLayoutParams3.height = itemWidthItem * 282 / 296;
			product02.setLayoutParams(llLayoutParams3);
			BitmapUtil.setBitmap(product02, products.get(position * 5 + 2).getIconUrl(), itemWidthItem, llLayoutParams3.height);

			// 添加监听
			setOnClick(product02, position * 5 + 2);
			productprice02.setText("￥" + products.get(position * 5 + 2).getPrice());
			tryOn( productTip02, position * 5 + 2);
		// A last row holding two products starts here: with 12 products, row 2 fills index 11 in
		// this slot and index 10 in case 1.
		case 2:
			view01.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams llLayoutParams2 = (RelativeLayout.LayoutParams) product01.getLayoutParams();
			llLayoutParams2.height = itemWidthItem * 478 / 298;
			product01.setLayoutParams(llLayoutParams2);
			BitmapUtil.setBitmap(product01, products.get(position * 5 + 1).getIconUrl(), itemWidthItem, llLayoutParams2.height);

			// 添加监听
			setOnClick(product01, position * 5 + 1);
			productprice01.setText("￥" + products.get(position * 5 + 1).getPrice());
			tryOn( productTip01, position * 5 + 1);
		case 1:
			view00.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams llLayoutParams1 = (RelativeLayout.LayoutParams) product00.getLayoutParams();
			llLayoutParams1.height = itemWidthItem * 412 / 296;
			product00.setLayoutParams(llLayoutParams1);
			BitmapUtil.setBitmap(product00, products.get(position * 5 + 0).getIconUrl(), itemWidthItem, llLayoutParams1.height);

			// 添加监听
			setOnClick(product00, position * 5 + 0);
			productprice00.setText("￥" + products.get(position * 5 + 0).getPrice());
			tryOn( productTip00, position * 5 + 0);
		}

		return view;
	}

	private void setOnClick(View view, int position) {
		// ActivityUtil gets the whole list and an absolute index, so callers pass position * 5 +
		// slot, not the slot number alone.
		ActivityUtil.toProduct( view, activity, products, position);
	}

	private void tryOn(View textView, int position) {
		ViewUtil.tryOn( textView, activity, products, position);
	}
}
