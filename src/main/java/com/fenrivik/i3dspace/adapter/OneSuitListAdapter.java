/*
 * Lays out products as fixed-size cards showing price, name, image and a selected dot. Tapping a
 * card makes it the only selected product, records its position in
 * ActivityConstant.ProductOnIndex, and asks MainActivity.tryon to show it together with the
 * following product. Each card's buy view is handed separately to ActivityUtil.toProduct.
 * Selection lives on the Product objects in the caller's list, so notifyDataSetChanged redraws
 * every dot from those flags. Card size is derived once from MyActivity.screenWidth in the
 * constructor.
 */
package com.fenrivik.i3dspace.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrivik.i3dspace.MyActivity;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.activity.MainActivity;
import com.fenrivik.i3dspace.constant.ActivityConstant;
import com.fenrivik.i3dspace.entity.Product;
import com.fenrivik.i3dspace.util.ActivityUtil;
import com.fenrivik.i3dspace.util.BitmapUtil;

import java.util.ArrayList;

public class OneSuitListAdapter extends BaseAdapter {

	private ArrayList<Product> products = new ArrayList<Product>();
	private Activity activity;
	private int width;
	private int height;
	private LayoutInflater layoutInflater;

	public OneSuitListAdapter(Activity activity, ArrayList<Product> products) {
		this.products = products;
		this.activity = activity;
		// Width is two fifths of the screen less 10, and height keeps a 3:4 ratio; with
		// screenWidth 1080, width is 1080*2/5-10 = 422 and height is 4*422/3 = 562 after integer
		// division. screenWidth must already be set when the adapter is built.
		this.width = MyActivity.screenWidth * 2 / 5 - 10;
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
		final Product product = products.get(position);
		// The tag test only decides whether to inflate. Price, name, image, dot and listeners are
		// refilled below on every call, so a reused card always matches the current product.
		if (contentView == null || contentView.getTag() != product) {
			contentView = layoutInflater.inflate(R.layout.item_one_suit, null);
		}

		View mainProductListItem = contentView.findViewById(R.id.main_product_list_item);
		// Both the card and its icon are forced to the computed size; the casts require the card's
		// parent in item_one_suit to be a LinearLayout and the icon's parent to be a
		// RelativeLayout.
		LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) mainProductListItem.getLayoutParams();
		ll.width = width;
		ll.height = height;
		mainProductListItem.setLayoutParams(ll);

		TextView priceText = (TextView) contentView.findViewById(R.id.main_product_list_item_price);
		priceText.setText("￥" + product.getPrice());

		TextView nameText = (TextView) contentView.findViewById(R.id.main_product_list_item_name);
		nameText.setText(product.getName());

		ImageView iconImage = (ImageView) contentView.findViewById(R.id.main_product_list_item_icon);

		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) iconImage.getLayoutParams();
		rl.width = width;
		rl.height = height;
		iconImage.setLayoutParams(rl);
		String cleanImageUrl = product.getCleanImageUrl();
		// The cleaned image is preferred, and a null, blank or literal "null" string falls back to
		// the icon URL.
		if (cleanImageUrl == null || cleanImageUrl.trim().equals("") || cleanImageUrl.trim().equals("null")) {
			BitmapUtil.setBitmap(iconImage, product.getIconUrl(), width, height);
		} else {
			BitmapUtil.setBitmap(iconImage, cleanImageUrl, width, height);
		}

		ImageView dot = (ImageView) contentView.findViewById(R.id.main_product_list_item_selected);
		if (product.isSelected()) {
			dot.setVisibility(View.VISIBLE);

		} else {

			dot.setVisibility(View.GONE);

		}

		contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The static index is written before the loop because the loop reads it to decide
				// which product to leave untouched.
				ActivityConstant.ProductOnIndex = position;

				// keep only the clicked product's selection, then toggle it
				int size = products.size();
				for (int i = 0; i < size; i++) {
					if (i == ActivityConstant.ProductOnIndex) {

					} else {
						products.get(i).setSelected(false);

					}
				}
				// This toggles rather than sets the flag, so a second tap on the selected card
				// clears all selection, yet tryon is still called with that product.
				products.get(ActivityConstant.ProductOnIndex).setSelected(!products.get(ActivityConstant.ProductOnIndex).isSelected());

				notifyDataSetChanged();

				Product nextProduct = null;
				// nextProduct stays null for the last card.
				if (position < products.size() - 1) {
					nextProduct = products.get(position + 1);
				}
				click(product, nextProduct);

			}
		});

		View mainProductListItemBuy = contentView.findViewById(R.id.main_product_list_item_buy);

		// The buy view gets its own handler, apart from the card's click listener.
		ActivityUtil.toProduct(mainProductListItemBuy, activity, products, position);

		// The tag is set last so the next getView call can compare it against the product at that
		// position.
		contentView.setTag(product);

		return contentView;
	}

	/**
	 * This cast ties the adapter to MainActivity; under any other activity the first card tap
	 * throws ClassCastException.
	 */
	private void click(Product product, Product nextProduct) {

		((MainActivity) activity).tryon(product, nextProduct, true);
	}
}
