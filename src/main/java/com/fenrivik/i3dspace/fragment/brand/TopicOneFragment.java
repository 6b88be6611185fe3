/*
 * Shows one topic's products in a pull-to-refresh list whose header is a single image. Requests
 * post the caller's params with start_index set, and handler passes each reply to parseProducts.
 * On a first page, parseProducts takes the first product for the header image and hands the rest
 * to a new TopicOneAdapter; on later pages, it appends to the same list. Pulling down reloads from
 * index 0, and pulling up asks for the next countOnePage products.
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
import android.widget.ListView;

import com.fenrivik.i3dspace.MyActivity;
import com.fenrivik.i3dspace.MyFragment;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.adapter.TopicOneAdapter;
import com.fenrivik.i3dspace.entity.Product;
import com.fenrivik.i3dspace.json.ParseProducts;
import com.fenrivik.i3dspace.util.BitmapUtil;
import com.fenrivik.i3dspace.util.HttpUtil;
import com.fenrivik.i3dspace.util.TipUtil;
import com.fenrivik.i3dspace.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class TopicOneFragment extends MyFragment{
	
	/**
	 * The caller's map itself is kept, so writing start_index changes it; it must be set before
	 * onCreateView runs.
	 */
	private HashMap<String, Object> params;
	private int countOnePage;// 每一页加载的商品数
	
	private View headView;
	private ImageView headImage;
	private ListView listView;
	private ArrayList<Product> products;
	/**
	 * The product shown in the header image; it is removed from products, so the adapter does not
	 * list it.
	 */
	private Product product;
	TopicOneAdapter topicOneAdapter;
	
	private int startIndex;// 开始的索引
	private PullToRefreshView pullView;
	
	public static TopicOneFragment newCollectionFragment(HashMap<String, Object> params) {
		
		TopicOneFragment topicOneFragment = new TopicOneFragment();
		topicOneFragment.params = params;
		return topicOneFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_pull_list,null);
		headView = inflater.inflate(R.layout.brand_img_view1_head, null);
		headImage = (ImageView) headView.findViewById(R.id.brand_img_view1_imageview);
		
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
		
		listView = (ListView) view.findViewById(R.id.fragment_pull_list);
		// Added before parseProducts ever calls setAdapter, as older Android versions require for
		// header views.
		listView.addHeaderView(headView);
		
		initPullView();
	}
	
	private void getGoods() {
		
		HttpUtil.postHttpResponse(params, handler, 10056);
	}
	
	private void initAction(){
		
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
	private void parseProducts(String msg, int startIndex){
		
		// Both indicators are ended, whichever pull or the first load sent the request.
		pullView.onFooterRefreshComplete();
		pullView.onHeaderRefreshComplete();
		
		try {
			
			if (startIndex == 0) {
				
				products = ParseProducts.parseProducts(msg);
			
				// An empty first page has no product for the header.
				if (!products.isEmpty()) {
					product = products.get(0);
					products.remove(0);
					
					LinearLayout.LayoutParams zhuanti_imgLayoutParams = (LinearLayout.LayoutParams) headImage.getLayoutParams();
					// Gives the header a 588 by 200 shape at the screen width less 26: a 720 pixel
					// screen gives 694*200/588 = 236.
					zhuanti_imgLayoutParams.height = (MyActivity.screenWidth-26) * 200 / 588;
					headImage.setLayoutParams(zhuanti_imgLayoutParams);

					BitmapUtil.setBitmap(headImage, product.getIconUrl(), MyActivity.screenWidth-26, zhuanti_imgLayoutParams.height);
				}
			
				// A successful first page gets a fresh adapter, so a pull-down drops all appended
				// pages.
				topicOneAdapter = new TopicOneAdapter(getActivity(), products);
				listView.setAdapter(topicOneAdapter);
			}else{
				
				// Appended pages follow the first page's remaining products, and
				// notifyDataSetChanged redraws the list with them.
				products.addAll(ParseProducts.parseProducts(msg));
				topicOneAdapter.notifyDataSetChanged();
			}
			
		} catch (JSONException e) {
			// On bad JSON, the list keeps its old contents and only a toast is shown.
			e.printStackTrace();
			TipUtil.showToast(getActivity(), "获取商品失败");
		}
		
	}
	
    private void initPullView() {
		
		pullView = (PullToRefreshView) view.findViewById(R.id.fragment_list_pullview);
		
		pullView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				
				pullView.onFooterRefreshComplete();
				
				// The offset is advanced before the request, so it counts pages requested, not
				// products received; with no first page yet, the pull asks for it again.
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
				
				// A pull-down returns to the first page, which also reloads the header image.
				startIndex = 0;
				
				setCollectionParams(startIndex);
				getGoods();
			}
		});
	}

}
