/*
 * Shows one topic's products as a head image over a two-column waterfall inside a pull-to-refresh
 * view, built through ViewUtil instead of a list adapter. Requests post the caller's params with
 * start_index set, and replies reach parseProducts through handler. A first page clears both
 * columns, gives its first product to the head image, and passes the rest to
 * ViewUtil.addGoodsWaterFallItem. Later pages are appended to products and passed again with an
 * offset one lower. Pulling down reloads from 0, and pulling up moves on by countOnePage.
 */
package com.fenrivik.i3dspace.fragment.brand;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrivik.i3dspace.MyActivity;
import com.fenrivik.i3dspace.MyFragment;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.entity.Product;
import com.fenrivik.i3dspace.json.ParseProducts;
import com.fenrivik.i3dspace.util.BitmapUtil;
import com.fenrivik.i3dspace.util.HttpUtil;
import com.fenrivik.i3dspace.util.TipUtil;
import com.fenrivik.i3dspace.util.ViewUtil;
import com.fenrivik.i3dspace.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class TopicSixFragment extends MyFragment {

	/**
	 * The caller's own map is kept, so writing start_index changes it; it must be set before
	 * onCreateView runs.
	 */
	private HashMap<String, Object> params;
	private int countOnePage;// 每一页加载的商品数

	private ImageView headProduct;

	private LinearLayout goodsContainer;
	private ArrayList<LinearLayout> goodsItems;
	/**
	 * Number of columns; goodsItems must hold at least this many layouts, because parseProducts
	 * clears entries 0 to goodsColumn-1.
	 */
	private int goodsColumn = 2;
	private int itemWidth;
	private PullToRefreshView pullView;
	private ArrayList<Product> products;
	Product product;
	private int startIndex;// 开始的索引
	/**
	 * Kept as a field so parseProducts can request the head bitmap at the height set in
	 * onCreateView.
	 */
	LinearLayout.LayoutParams llLayoutParams;

	public static TopicSixFragment newCollectionFragment(HashMap<String, Object> params) {

		TopicSixFragment topicSixFragment = new TopicSixFragment();
		topicSixFragment.params = params;
		return topicSixFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.stroll_special_3, null);

		headProduct = (ImageView) view.findViewById(R.id.stroll_special_3_head_product);
		
		llLayoutParams = (LinearLayout.LayoutParams) headProduct.getLayoutParams();
		// Makes the head height 200/640 of the screen width, e.g. 720*200/640 = 225 on a 720 pixel
		// screen.
		llLayoutParams.height = MyActivity.screenWidth * 200 / 640;
		headProduct.setLayoutParams(llLayoutParams);

		init();

		return view;
	}

	private void init() {

		countOnePage = 8;
		startIndex = 0;
		// A view made again asks for the first page, whatever page params was left at.
		setCollectionParams(startIndex);

		initView();
		initAction();
	}

	private void initView() {

		initGoodsWaterFallView();
	}

	private void getGoods() {

		HttpUtil.postHttpResponse(params, handler, 10056);
	}

	private void initAction() {

		getGoods();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			if (msg.what == 10056) {

				parseProducts(msg.obj.toString(), msg.arg1);
			}
		}
	};

	private void setCollectionParams(int startIndex) {

		params.put("start_index", startIndex);
	}

	/**
	 * startIndex is the start_index this reply was asked for.
	 */
	private void parseProducts(String msg, int startIndex) {

		pullView.onFooterRefreshComplete();
		pullView.onHeaderRefreshComplete();

		try {

			if (startIndex == 0) {

				// Clearing the columns first stops a pull-down from stacking a second copy of the
				// products under the old ones.
				for (int i = 0; i < goodsColumn; i++) {

					goodsItems.get(i).removeAllViews();
				}
				
				products = ParseProducts.parseProducts(msg);
				// An empty first page has no product for the header.
				if (!products.isEmpty()) {
					product = products.get(0);
					products.remove(0);
					
					// The head bitmap is requested at full screen width and at the head height
					// fixed in onCreateView.
					BitmapUtil.setBitmap(headProduct, product.getIconUrl(), MyActivity.screenWidth, llLayoutParams.height);
				}

				ViewUtil.addGoodsWaterFallItem(getActivity(), products, startIndex, countOnePage, goodsItems,
						itemWidth, handler);
			} else {

				products.addAll(ParseProducts.parseProducts(msg));
				// the first product went to the head image, so the list is one shorter
				ViewUtil.addGoodsWaterFallItem(getActivity(), products,  startIndex-1, countOnePage, goodsItems,
						itemWidth, handler);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			TipUtil.showToast(getActivity(), "获取商品失败");
		}

	}

	private void initGoodsWaterFallView() {

		pullView = (PullToRefreshView) view.findViewById(R.id.stroll_special_3_scroll);
		goodsContainer = (LinearLayout) view.findViewById(R.id.stroll_special_3_container);

		// Each column gets half of the screen width less 10, e.g. (720-10)/2 = 355 on a 720 pixel
		// screen.
		itemWidth = (MyActivity.screenWidth - 10) / goodsColumn;

		goodsItems = new ArrayList<LinearLayout>();

		// goodsItems is passed in empty and later read by index in parseProducts, so this call has
		// to leave it holding goodsColumn layouts.
		ViewUtil.initWaterFallView(getActivity(), goodsContainer, goodsItems, itemWidth, goodsColumn);

		pullView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {

				pullView.onFooterRefreshComplete();

				// The offset goes up before the request, so a failed page leaves a gap on the next
				// pull; with no first page yet, the pull asks for it again.
				if (products != null) {
					startIndex += countOnePage;
				}
				setCollectionParams(startIndex);
				getGoods();
			}
		});

		pullView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {

				pullView.onHeaderRefreshComplete();

				// A pull-down resets to the first page, which refills the head image and rebuilds
				// both columns.
				startIndex = 0;

				setCollectionParams(startIndex);
				getGoods();
			}
		});
	}
}
