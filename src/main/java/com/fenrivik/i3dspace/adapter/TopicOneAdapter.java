/*
 * Lays out products four to a row, alternating between two fixed row layouts. getCount groups the
 * product list into rows of four and records the remainder in mod. getView reads that remainder
 * for the last row and fills only as many cells as there are products. Even rows reveal the double
 * container and use the zuo/shang/zhong/xia views; odd rows reveal the single container and use
 * the shangs/zhongs/xias/zuos views. Each filled cell gets an image sized from constructor widths,
 * a click target, a price and a ViewUtil.tryOn call.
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

public class TopicOneAdapter extends BaseAdapter {

	private ArrayList<Product> list = new ArrayList<Product>();// 填充数据的list
	private Activity context;// 上下文
	private LayoutInflater inflater;// 视图容器
	/**
	 * Set only in the constructor, so a later change to MyActivity.screenWidth is not picked up by
	 * an existing adapter.
	 */
	private int zuoWidth, zuoShangWidth, youWidth, youShangWidth;// 非正常比例的宽度
	private boolean isStroll;// 判断页面是否滚动
	/**
	 * Remainder of list size divided by 4, written as a side effect of getCount; getView calls
	 * getCount first to refresh it before use.
	 */
	private int mod;

	public TopicOneAdapter(Activity context, ArrayList<Product> list) {
		this.context = context;
		this.list = list;
		// Each width is a share of 556 after subtracting a margin, multiplied before dividing so
		// truncation happens once. For example, screenWidth 566 gives zuoWidth (566-10)*320/556 =
		// 320.
		zuoWidth = (MyActivity.screenWidth - 10) * 320 / 556;
		youShangWidth = (MyActivity.screenWidth - 5) * 236 / 556;
		youWidth = (MyActivity.screenWidth - 20) * 320 / 556;
		zuoShangWidth = (MyActivity.screenWidth - 5) * 236 / 556;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		// Ceiling of size / 4. For example, 10 products give 2 full rows plus 1 for the remainder
		// 2, so 3 rows; 8 give exactly 2; an empty list gives 0.
		int size = list.size();
		mod = size % 4;// 判断商品列表的行
		return size / 4 + (mod == 0 ? 0 : 1);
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
		isStroll = false;// 把滚动取消
		// A fresh row is inflated on every call and convertView is ignored, so nothing from an
		// earlier row carries over into the visibility settings below.
		View view = inflater.inflate(R.layout.brand_img_view1_item, null);// 得到view视图
		View view_zuo = view.findViewById(R.id.brand_img_view1_item_single);
		View view_com = view.findViewById(R.id.brand_img_view1_item_double);
		// 存放品牌编辑图标的linearlayout
		LinearLayout zuo_shichuan = (LinearLayout) view
				.findViewById(R.id.zuo_shichuan);
		LinearLayout zuos_shichuan = (LinearLayout) view
				.findViewById(R.id.zuos_shichuan);

		// 第一个商品
		ImageView brand_img_view_zuo = (ImageView) view
				.findViewById(R.id.brand_img_view_zuo);// 商品图片
		TextView zuo_jiage = (TextView) view.findViewById(R.id.zuo_jiage);// 商品价格

		// 第二个商品
		ImageView brand_img_view_shang = (ImageView) view
				.findViewById(R.id.brand_img_view_shang);// 商品图片
		View shang_shichuan = view
				.findViewById(R.id.shang_shichuan);// 存放品牌编辑图标的布局
		TextView shang_text = (TextView) view.findViewById(R.id.shang_text);// 商品价格

		// 第三个商品
		ImageView brand_img_view_zhong = (ImageView) view
				.findViewById(R.id.brand_img_view_zhong);// 商品图片
		View zhong_shichuan = view
				.findViewById(R.id.zhong_shichuan);// 存放品牌编辑图标的布局
		TextView zhong_text = (TextView) view.findViewById(R.id.zhong_text);// 商品价格

		// 第四个商品
		ImageView brand_img_view_xia = (ImageView) view
				.findViewById(R.id.brand_img_view_xia);// 商品图片
		View xia_shichuan = view
				.findViewById(R.id.xia_shichuan);// 存放品牌编辑图标的布局
		TextView xia_text = (TextView) view.findViewById(R.id.xia_text);// 商品价格

		// 第二个列表第一个商品
		ImageView brand_img_view_shangs = (ImageView) view
				.findViewById(R.id.brand_img_view_shangs);// 商品图片
		View shangs_shichuan = view
				.findViewById(R.id.shangs_shichuan);// 存放品牌编辑图标的布局
		TextView shangs_text = (TextView) view.findViewById(R.id.shangs_text);// 商品价格

		// 第二个三个商品
		ImageView brand_img_view_zhongs = (ImageView) view
				.findViewById(R.id.brand_img_view_zhongs);// 商品图片
		View zhongs_shichuan = view
				.findViewById(R.id.zhongs_shichuan);// 存放品牌编辑图标的布局
		TextView zhongs_text = (TextView) view.findViewById(R.id.zhongs_text);// 商品价格

		// 第二个四个商品
		ImageView brand_img_view_xias = (ImageView) view
				.findViewById(R.id.brand_img_view_xias);// 商品图片
		View xias_shichuan = view
				.findViewById(R.id.xias_shichuan);// 存放品牌编辑图标的布局
		TextView xias_text = (TextView) view.findViewById(R.id.xias_text);// 商品价格

		ImageView brand_img_view_zuos = (ImageView) view
				.findViewById(R.id.brand_img_view_zuos);// 商品图片
		TextView zuos_jiage = (TextView) view.findViewById(R.id.zuos_jiage);// 商品价格

		// Both containers start hidden; exactly one is shown below, according to the row's parity.
		view_zuo.setVisibility(View.INVISIBLE);
		view_com.setVisibility(View.INVISIBLE);
		// 设置图片的高度
		RelativeLayout.LayoutParams zuo_ParamsLayoutParams = (RelativeLayout.LayoutParams) brand_img_view_zuo
				.getLayoutParams();
		// With zuoWidth 320 the height is 320*604/320 = 604, a tall cell beside the three stacked
		// ones.
		zuo_ParamsLayoutParams.height = zuoWidth * 604 / 320;
		brand_img_view_zuo.setLayoutParams(zuo_ParamsLayoutParams);
		// 第二个
		RelativeLayout.LayoutParams youshang_ParamsLayoutParams = (RelativeLayout.LayoutParams) brand_img_view_shang
				.getLayoutParams();
		// The three stacked even-row cells share youShangWidth but take 216, 118 and 226 parts of
		// 236 as height. With youShangWidth 238, the first is 238*216/236 = 217.
		youshang_ParamsLayoutParams.height = youShangWidth * 216 / 236;
		brand_img_view_shang.setLayoutParams(youshang_ParamsLayoutParams);

		RelativeLayout.LayoutParams youzhong_ParamsLayoutParams = (RelativeLayout.LayoutParams) brand_img_view_zhong
				.getLayoutParams();
		youzhong_ParamsLayoutParams.height = youShangWidth * 118 / 236;
		brand_img_view_zhong.setLayoutParams(youzhong_ParamsLayoutParams);

		RelativeLayout.LayoutParams youxia_ParamsLayoutParams = (RelativeLayout.LayoutParams) brand_img_view_xia
				.getLayoutParams();
		youxia_ParamsLayoutParams.height = youShangWidth * 226 / 236;
		brand_img_view_xia.setLayoutParams(youxia_ParamsLayoutParams);
		// 第一个
		RelativeLayout.LayoutParams zuos_ParamsLayoutParams = (RelativeLayout.LayoutParams) brand_img_view_zuos
				.getLayoutParams();
		// The odd-row large cell uses youWidth, which subtracts 20 rather than 10. For example,
		// screenWidth 566 gives youWidth 314 and height 314*604/320 = 592.
		zuos_ParamsLayoutParams.height = youWidth * 604 / 320;
		brand_img_view_zuos.setLayoutParams(zuos_ParamsLayoutParams);
		// 第二个
		RelativeLayout.LayoutParams youshangs_ParamsLayoutParams = (RelativeLayout.LayoutParams) brand_img_view_shangs
				.getLayoutParams();
		// The odd-row small cells use zuoShangWidth, computed with the same formula as
		// youShangWidth.
		youshangs_ParamsLayoutParams.height = zuoShangWidth * 216 / 236;
		brand_img_view_shangs
				.setLayoutParams(youshangs_ParamsLayoutParams);

		RelativeLayout.LayoutParams youzhongs_ParamsLayoutParams = (RelativeLayout.LayoutParams) brand_img_view_zhongs
				.getLayoutParams();
		youzhongs_ParamsLayoutParams.height = zuoShangWidth * 118 / 236;
		brand_img_view_zhongs
				.setLayoutParams(youzhongs_ParamsLayoutParams);

		RelativeLayout.LayoutParams youxias_ParamsLayoutParams = (RelativeLayout.LayoutParams) brand_img_view_xias
				.getLayoutParams();
		youxias_ParamsLayoutParams.height = zuoShangWidth * 226 / 236;
		brand_img_view_xias.setLayoutParams(youxias_ParamsLayoutParams);

		// Calling getCount here refreshes mod; only the last row uses it, and every other row
		// counts as full. For example, with 10 products position 2 is last, so rowMod is 2. The
		// switch then enters at case 2 and fills indices 9 and 8 only.
		final int rowMod = (position == (getCount() - 1)) ? mod : 0;

		// Even rows use the first cell set. With rowMod 0 they fill indices position*4+3 down to
		// position*4.
		if (position % 2 == 0) {

			view_com.setVisibility(View.VISIBLE);
			/**
			 * 最后一行按商品数除以4的余数决定显示几个商品，其余各行四个都显示
			 */
			switch (rowMod) {
			// The cases fall through on purpose. Starting at the highest filled index and running
			// down to index 0 fills exactly rowMod cells, or all four when it is 0.
			case 0:// 四个商品都占

				if (!isStroll) {
					BitmapUtil.setBitmap(brand_img_view_xia,
							list.get(position * 4 + 3).getIconUrl(),
							youShangWidth, youxia_ParamsLayoutParams.height);
				}

				// Each filled cell gets the same steps: an image load, a click handler bound to
				// the product's absolute index, the price prefixed with ￥, and ViewUtil.tryOn on
				// the cell's icon layout.
				setOnClick(brand_img_view_xia, position * 4 + 3);
				xia_text.setText("￥" + list.get(position * 4 + 3).getPrice());
				ViewUtil.tryOn(xia_shichuan, context, list, position * 4 + 3);
			case 3:// 三个占位

				if (!isStroll) {
					BitmapUtil.setBitmap(brand_img_view_zhong,
							list.get(position * 4 + 2).getIconUrl(),
							youShangWidth, youzhong_ParamsLayoutParams.height);
				}

				setOnClick(brand_img_view_zhong, position * 4 + 2);
				zhong_text.setText("￥" + list.get(position * 4 + 2).getPrice());
				ViewUtil.tryOn(zhong_shichuan, context, list, position * 4 + 2);
			case 2:// 两个占位

				if (!isStroll) {
					BitmapUtil.setBitmap(brand_img_view_shang,
							list.get(position * 4 + 1).getIconUrl(),
							youShangWidth, youshang_ParamsLayoutParams.height);
				}

				setOnClick(brand_img_view_shang, position * 4 + 1);
				shang_text.setText("￥" + list.get(position * 4 + 1).getPrice());
				ViewUtil.tryOn(shang_shichuan, context, list, position * 4 + 1);
			case 1:// 一个占位

				if (!isStroll) {
					BitmapUtil.setBitmap(brand_img_view_zuo, list
							.get(position * 4).getIconUrl(), zuoWidth,
							zuo_ParamsLayoutParams.height);
				}

				setOnClick(brand_img_view_zuo, position * 4);
				zuo_jiage.setText("￥" + list.get(position * 4).getPrice());
				ViewUtil.tryOn(zuo_shichuan, context, list, position * 4);
				// rowMod comes from size % 4, so it is always 0 to 3 and every value reaches a
				// case that ends here.
				break;
			}
		} else {// 第二个商品

			// Odd rows mirror the even branch with the other cell set: zuos takes index +3, xias
			// +2, zhongs +1 and shangs +0.
			view_zuo.setVisibility(View.VISIBLE);
			switch (rowMod) {
			case 0:// 四个占位

				if (!isStroll) {
					BitmapUtil.setBitmap(brand_img_view_zuos, list
							.get(position * 4 + 3).getIconUrl(), youWidth,
							zuos_ParamsLayoutParams.height);
				}

				setOnClick(brand_img_view_zuos, position * 4 + 3);
				zuos_jiage
						.setText("￥" + list.get(position * 4 + 3).getPrice());
				ViewUtil.tryOn(zuos_shichuan, context, list, position * 4 + 3);
			case 3:// 三个占位

				if (!isStroll) {
					BitmapUtil.setBitmap(brand_img_view_xias,
							list.get(position * 4 + 2).getIconUrl(),
							zuoShangWidth, youxias_ParamsLayoutParams.height);
				}

				setOnClick(brand_img_view_xias, position * 4 + 2);
				xias_text.setText("￥" + list.get(position * 4 + 2).getPrice());
				ViewUtil
						.tryOn(xias_shichuan, context, list, position * 4 + 2);
			case 2:// 两个占位

				if ((list != null || list.size() > 0) && !isStroll) {

					BitmapUtil.setBitmap(brand_img_view_zhongs,
							list.get(position * 4 + 1).getIconUrl(),
							zuoShangWidth, youzhongs_ParamsLayoutParams.height);
				}

				setOnClick(brand_img_view_zhongs, position * 4 + 1);
				zhongs_text
						.setText("￥" + list.get(position * 4 + 1).getPrice());
				ViewUtil.tryOn(zhongs_shichuan, context, list, position * 4 + 1);
			case 1:// 一个占位

				if (!isStroll) {
					BitmapUtil.setBitmap(brand_img_view_shangs,
							list.get(position * 4).getIconUrl(), zuoShangWidth,
							youshangs_ParamsLayoutParams.height);
				}

				setOnClick(brand_img_view_shangs, position * 4);
				shangs_text.setText("￥" + list.get(position * 4).getPrice());
				ViewUtil.tryOn(shangs_shichuan, context, list, position * 4);
				break;
			}
		}

		return view;
	}
	/**
	 * 商品点击事件
	 * 
	 * @param view
	 * @param p
	 *            商品在列表位置
	 */
	private void setOnClick(View view, int p) {
		// Passes the whole product list and the absolute product index, not the row position, to
		// ActivityUtil.toProduct.
		ActivityUtil.toProduct(view, context, list, p);
	}

	public boolean isStroll() {
		return isStroll;
	}

	/**
	 * Set by callers; getView resets it to false at its start and checks it before each
	 * BitmapUtil.setBitmap call.
	 */
	public void setStroll(boolean isStroll) {
		this.isStroll = isStroll;
	}

}
