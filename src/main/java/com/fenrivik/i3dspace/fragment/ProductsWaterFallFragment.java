package com.fenrivik.i3dspace.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenrivik.i3dspace.MyActivity;
import com.fenrivik.i3dspace.MyFragment;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.entity.Product;
import com.fenrivik.i3dspace.json.ParseProducts;
import com.fenrivik.i3dspace.util.HttpUtil;
import com.fenrivik.i3dspace.util.TipUtil;
import com.fenrivik.i3dspace.util.ViewUtil;
import com.fenrivik.i3dspace.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * Two-column waterfall of products loaded in pages of countOnePage, with pull down to reload and
 * pull up for the next page.
 */
public class ProductsWaterFallFragment extends MyFragment {

	private PullToRefreshView pullView;
	private LinearLayout goodsContainer;//产品列表容器
	private ArrayList<LinearLayout> goodsItems;//产品列表项引用，用于装载
	private ArrayList<Product> products;//产品数据对象列表
    private HashMap<String, Object> params;
    
	private int goodsColumn = 2;
	private int itemWidth;//产品列表项宽度
	private int startIndex;//加载编号开始位置
	private int countOnePage;//一页中加载个数
	
	
	/**
	 * The params map is used and changed in place. start_index is written into it for each page.
	 * It is kept in the arguments, which a fragment the system recreates gets back.
	 */
	public static ProductsWaterFallFragment newCollectionFragment(HashMap<String, Object> params){
		ProductsWaterFallFragment fragment =  new ProductsWaterFallFragment(); 
		fragment.params = params;
		Bundle arguments = new Bundle();
		arguments.putSerializable("params", params);
		fragment.setArguments(arguments);
		return fragment;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		params = (HashMap<String, Object>) getArguments().getSerializable("params");
		view = inflater.inflate(R.layout.fragment_waterfall, null);
		init();
		
		return view;
	}
	/**
	 * 初始化
	 */
	private void init(){
		countOnePage = 8;
		startIndex = 0;
		// A view made again asks for the first page, whatever page params was left at.
		setCollectionParams(startIndex);
		initView();
		initAction();
	}
	/**
	 * 初始化view
	 */
	private void initView(){
		initGoodsWaterFallView();
	}
	/**
	 * Every request uses the same code, 10056; each reply is handled as the page its request asked
	 * for, which it carries in arg1.
	 */
	private void getGoods(){
		HttpUtil.postHttpResponse(params, handler, 10056);
		
	}
	/**
	 * 初始化响应
	 */
	private void initAction(){
		getGoods();
	}
	
	private void  setCollectionParams(int startIndex){
		params.put("start_index", startIndex);
	}
	
	public void resetParams() {
		// This needs a logged-in user, because AppConstant.user is read without a check.
		params.put("filter_para", AppConstant.user.getId());
		startIndex = 0;
		setCollectionParams(0);
		getGoods();
	}
	/**
	 * 解析加载的产品信息
	 * @param products_json
	 * @param startIndex the start_index this reply was asked for
	 */
	private void parseProducts(String products_json, int startIndex){
		// A startIndex of 0 means a fresh first page, so the columns are cleared and the list
		// replaced. Other pages are appended.
		if(startIndex == 0){
			//清空之前保存的item引用
			for(int i=0 ; i<goodsColumn; i++){
				goodsItems.get(i).removeAllViews();
			}
			products = new ArrayList<Product>();
		}
		//停止刷新
		pullView.onFooterRefreshComplete();
		pullView.onHeaderRefreshComplete();
		
		try {
			//保存解析出的产品对象
			products.addAll(ParseProducts.parseProducts(products_json));
			//解析生成产品列表项
			ViewUtil.addGoodsWaterFallItem(getActivity(),products , startIndex,countOnePage, goodsItems, itemWidth,handler);
		} catch (JSONException e) {
			e.printStackTrace();
			TipUtil.showToast(getActivity(), "获取商品失败");
		}
	}
	/**
	 * 初始化商品瀑布流布局
	 */
	private void initGoodsWaterFallView(){
		pullView = (PullToRefreshView) view.findViewById(R.id.waterfall_pullview);
		goodsContainer = (LinearLayout) view.findViewById(R.id.waterfall_scroll);
		// The 10 pixels are taken off before splitting the width between columns. A 1080-pixel
		// screen gives items 535 wide.
		itemWidth = (MyActivity.screenWidth-10)/goodsColumn;
		goodsItems = new ArrayList<LinearLayout>();
		ViewUtil.initWaterFallView(getActivity(), goodsContainer, goodsItems, itemWidth, goodsColumn);
		
		// 商品列表的拉动监听器
		pullView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						pullView.onFooterRefreshComplete();
						// The offset moves forward by a whole page, even if the last page came
						// back short; with no first page yet, the pull asks for it again.
						if (products != null) {
							startIndex = startIndex+countOnePage;
						}
						setCollectionParams(startIndex);
						getGoods();
					}
				});
		pullView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				pullView.onHeaderRefreshComplete();
				startIndex=0;
				setCollectionParams(startIndex);
				getGoods();
			}
		});
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10056://产品列表
				parseProducts(msg.obj.toString(), msg.arg1);
				break;
			}
		};
	};
	
}
