/*
 * Shows one product per row: a wide image whose height follows the product's own icon aspect
 * ratio, plus price, name, a click handler and a ViewUtil.tryOn call. The list is held by
 * reference, so getCount reflects its current size on each call.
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
import com.fenrivik.i3dspace.entity.Product;
import com.fenrivik.i3dspace.util.ActivityUtil;
import com.fenrivik.i3dspace.util.BitmapUtil;
import com.fenrivik.i3dspace.util.ViewUtil;

import java.util.ArrayList;

public class TopicTwoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Product> list = new ArrayList<Product>();
	private int brandWidth;
	private Activity context;

	private boolean isStroll;

	public boolean isStroll() {
		return isStroll;
	}

	public void setStroll(boolean isStroll) {
		this.isStroll = isStroll;
	}

	public TopicTwoAdapter(Activity context, ArrayList<Product> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		// Image width: the screen width less 18 pixels, fixed at construction.
		brandWidth = MyActivity.screenWidth - 18;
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
		isStroll = false;
		inflater = LayoutInflater.from(context);
		// A new row is inflated on every call; convertView is not reused.
		View view = inflater.inflate(R.layout.brand_img_view2_item, null);

		ImageView brand_special_two_head_img = (ImageView) view
				.findViewById(R.id.brand_special_two_head_img);
		LinearLayout brand_view2_draw = (LinearLayout) view
				.findViewById(R.id.brand_view2_draw);// 品牌编辑

		TextView textJiage = (TextView) view.findViewById(R.id.jiage);// 商品价格

		TextView textname = (TextView) view.findViewById(R.id.textkong);// 商品名字

		RelativeLayout.LayoutParams zhuanti_imgLayoutParams = (RelativeLayout.LayoutParams) brand_special_two_head_img
				.getLayoutParams();
		// The height keeps the icon's aspect ratio. For example, brandWidth 720 and a 400x300 icon
		// give 720*300/400 = 540. An icon width of 0 throws ArithmeticException from integer
		// division.
		int iconHeight = list.get(position).getIconHeight();
		zhuanti_imgLayoutParams.height = (brandWidth) * iconHeight
				/ list.get(position).getIconWidth();
		brand_special_two_head_img.setLayoutParams(zhuanti_imgLayoutParams);

		/** 图片商品 */
		if (!isStroll) {
			BitmapUtil.setBitmap(brand_special_two_head_img, list
					.get(position).getIconUrl(), brandWidth,
					zhuanti_imgLayoutParams.height);
		}

		setOnClick(brand_special_two_head_img, position);

		ViewUtil.tryOn(brand_view2_draw, context, list, position);

		// The price is shown as ￥ followed by getPrice() converted to text by string
		// concatenation.
		textJiage.setText("￥" + list.get(position).getPrice());

		textname.setText(list.get(position).getName());
		return view;
	}

	/**
	 * 隐式启动商品页面
	 * 
	 * @param view
	 * @param position
	 */
	private void setOnClick(View view, int position) {
		// Hands the row position, which here equals the product index, and the whole list to
		// ActivityUtil.toProduct.
		ActivityUtil.toProduct(view, context, list, position);
	}

}
