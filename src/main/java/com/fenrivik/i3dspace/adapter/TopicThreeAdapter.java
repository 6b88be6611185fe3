/*
 * Shows products two per row in square cells, each half the screen width. getCount rounds the
 * product count up to whole rows. getView maps row position p to products 2p and 2p+1 and fills a
 * cell only when its index is inside the list. A filled cell gets its image, a click handler, a ￥
 * price and a ViewUtil.tryOn call, and its container is made visible.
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

public class TopicThreeAdapter extends BaseAdapter {

	private ArrayList<Product> list = new ArrayList<Product>();// 填充数据的list
	private Activity context;// 上下文
	private LayoutInflater inflater;// 视图容器
	private int brandWidth;// 非正常比例的宽度
	private boolean isStroll;// 判断页面是否滚动

	public TopicThreeAdapter(Activity context, ArrayList<Product> list) {
		this.context = context;
		this.list = list;
		// Half of MyActivity.screenWidth, truncated; for example, 721 gives 360.
		brandWidth = MyActivity.screenWidth / 2;
		inflater = LayoutInflater.from(context);
	}

	public boolean isStroll() {
		return isStroll;
	}

	public void setStroll(boolean isStroll) {
		this.isStroll = isStroll;
	}

	@Override
	public int getCount() {
		// Ceiling of size / 2; a null or empty list gives 0. For example, 5 products give 2 + 1 =
		// 3 rows.
		int count = 0;
		if (list != null && list.size() > 0) {
			if (list.size() % 2 == 0) {
				count = list.size() / 2;
			} else {
				count = (list.size() / 2) + 1;
			}
		}

		return count;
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
		// A new row is inflated on every call; convertView is not reused.
		View view = inflater.inflate(R.layout.brand_img_view3_item, null);
		// 第一个图片的父布局
		RelativeLayout brand_img3_shichuan1 = (RelativeLayout) view
				.findViewById(R.id.brand_img3_shichuan1);
		// 第二个的
		RelativeLayout brand_img3_shichuan2 = (RelativeLayout) view
				.findViewById(R.id.brand_img3_shichuan2);
		// 图片的
		ImageView brand_img3_list1 = (ImageView) view
				.findViewById(R.id.brand_img3_list1);
		// 价格
		TextView brand_img3_jiages1 = (TextView) view
				.findViewById(R.id.brand_img3_jiages1);

		// 品牌编辑
		LinearLayout brand_img3_layout1 = (LinearLayout) view
				.findViewById(R.id.brand_img3_layout1);

		// 第二个的
		ImageView brand_img3_list2 = (ImageView) view
				.findViewById(R.id.brand_img3_list2);
		TextView brand_img3_jiages2 = (TextView) view
				.findViewById(R.id.brand_img3_jiages2);
		LinearLayout brand_img3_layout2 = (LinearLayout) view
				.findViewById(R.id.brand_img3_layout2);
		// 图片的高度
		RelativeLayout.LayoutParams img1_params = (RelativeLayout.LayoutParams) brand_img3_list1
				.getLayoutParams();
		// Multiplying by 276/276 leaves the height equal to brandWidth, so each image is square.
		img1_params.height = (brandWidth) * 276 / 276;
		brand_img3_list1.setLayoutParams(img1_params);
		// 第二个的
		RelativeLayout.LayoutParams img2_params = (RelativeLayout.LayoutParams) brand_img3_list2
				.getLayoutParams();
		img2_params.height = (brandWidth) * 276 / 276;
		brand_img3_list2.setLayoutParams(img2_params);

		// For any p below getCount, index 2p is inside the list, so this cell is filled on every
		// row.
		if ((position * 2) < list.size()) {

			if (!isStroll) {
				BitmapUtil.setBitmap(brand_img3_list1, list.get(position * 2)
						.getIconUrl().toString(), brandWidth, img1_params.height);
			}

			setOnClick(brand_img3_list1, position * 2);

			brand_img3_jiages1.setText("￥" + list.get(position * 2).getPrice());

			brand_img3_shichuan1.setVisibility(View.VISIBLE);
			ViewUtil.tryOn(brand_img3_layout1, context, list, position * 2);
		}

		// The second cell is filled only when index 2p+1 exists. With 5 products, row 2 fills
		// index 4 and skips index 5, so the second container keeps the visibility set in the
		// layout.
		if (position * 2 + 1 < list.size()) {

			if (!isStroll) {
				BitmapUtil.setBitmap(brand_img3_list2, list.get(
						position * 2 + 1).getIconUrl().toString(), brandWidth,
						img2_params.height);
			}
			setOnClick(brand_img3_list2, position * 2 + 1);
			// 第二个的
			brand_img3_shichuan2.setVisibility(View.VISIBLE);

			brand_img3_jiages2.setText("￥"
					+ list.get(position * 2 + 1).getPrice());

			ViewUtil.tryOn(brand_img3_layout2, context, list, position * 2 + 1);

		}

		return view;
	}

	/**
	 * 设置事件监听
	 * 
	 * @param view
	 * @param position
	 */
	private void setOnClick(View view, int position) {
		// Forwards the absolute product index, together with the whole list, to
		// ActivityUtil.toProduct.
		ActivityUtil.toProduct(view, context, list, position);
	}
}
