/*
 * Shows one topic's products in a pull-to-refresh list under a header. Each request posts the
 * caller's params map with start_index set first, and the reply comes back through handler to
 * parseProducts. A first page moves up to five products into the header and gives the rest to a
 * new TopicFourAdapter; later pages are appended to that same list. Pulling down restarts at index
 * 0, and pulling up moves on by countOnePage. Tapping either price block hands that product and
 * the list to MainActivity through ActivityConstant.products.
 */
package com.fenrivik.i3dspace.fragment.brand;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrivik.i3dspace.MyActivity;
import com.fenrivik.i3dspace.MyFragment;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.activity.MainActivity;
import com.fenrivik.i3dspace.adapter.TopicFourAdapter;
import com.fenrivik.i3dspace.constant.ActivityConstant;
import com.fenrivik.i3dspace.entity.Product;
import com.fenrivik.i3dspace.json.ParseProducts;
import com.fenrivik.i3dspace.util.BitmapUtil;
import com.fenrivik.i3dspace.util.HttpUtil;
import com.fenrivik.i3dspace.util.TipUtil;
import com.fenrivik.i3dspace.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class TopicFourFragment extends MyFragment {

	/**
	 * The caller's own map is kept, not a copy, so each start_index written here changes that map;
	 * it must be non-null before onCreateView runs.
	 */
	private HashMap<String, Object> params;
	private int countOnePage;// 每一页加载的商品数

	private String pic1,pic2;
	private int ImageWidth;
	private ImageView product01,product02,product03,product04,product05;
	private TextView jiage1,jiage2;
	private LinearLayout shichuan1,shichuan2;
		
	private View headView;
	private ListView listView;
	private ArrayList<Product> products;
	/**
	 * Header products from the first page, at most five: indices 0 to 2 fill the large images, and
	 * 3 and 4 fill the price blocks.
	 */
	private ArrayList<Product> topProducts;
	TopicFourAdapter topicFourAdapter;

	private int startIndex;// 开始的索引
	private PullToRefreshView pullView;

	public static TopicFourFragment newCollectionFragment(HashMap<String, Object> params) {

		TopicFourFragment topicFourFragment = new TopicFourFragment();
		topicFourFragment.params = params;
		return topicFourFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_pull_list, null);
		headView = inflater.inflate(R.layout.stroll_special_1_head, null);
		ImageWidth = MyActivity.screenWidth-6;

		product01 = (ImageView) headView.findViewById(R.id.stroll_special_1_head_icon);
		product02 = (ImageView) headView.findViewById(R.id.stroll_special_1_head_product_1_icon);
		product03 = (ImageView) headView.findViewById(R.id.stroll_special_1_head_product_2_icon);
		product04 = (ImageView) headView.findViewById(R.id.stroll_special_1_head_product_3_icon);
		product05 = (ImageView) headView.findViewById(R.id.stroll_special_1_head_product_4_icon);
		jiage1 = (TextView) headView.findViewById(R.id.stroll_special_1_pic1);
		jiage2 = (TextView) headView.findViewById(R.id.stroll_special_1_pic2);
		shichuan1 = (LinearLayout) headView.findViewById(R.id.stroll_special_1_head_shichuan);
		shichuan2 = (LinearLayout) headView.findViewById(R.id.stroll_special_1_head_shichuan2);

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
		// Added before parseProducts first calls setAdapter, since older Android versions reject
		// addHeaderView once an adapter is set.
		listView.addHeaderView(headView);

		initPullView();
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

			// Other message codes are ignored; msg.obj must be non-null, as toString is called on
			// it.
			if (msg.what == 10056) {

				// Every reply goes through parseProducts, and the start_index its request asked
				// for decides whether the list is rebuilt or extended.
				parseProducts(msg.obj.toString(), msg.arg1);
			}
		}
	};

	private void setCollectionParams(int startIndex) {

		params.put("start_index", startIndex);
	}

	private void parseProducts(String msg, int startIndex) {

		// Both indicators are ended here, whether a pull or the first load sent the request.
		pullView.onFooterRefreshComplete();
		pullView.onHeaderRefreshComplete();

		try {

			if (startIndex == 0) {

				products = ParseProducts.parseProducts(msg);

				int count = products.size();
				//请注意，这个地方只有5个商品。
				topProducts = new ArrayList<Product>();
				// Moves up to five products off the front of the list, rereading the size after
				// each removal so the loop stops when the list runs out. With 8 products, 5 go to
				// the header and 3 stay in the list; with 3 products, all go to the header and the
				// list is left empty.
				for (int i = 0;i<5 && count >0; i++,count = products.size()) {
					 
					topProducts.add(products.get(0));
					products.remove(0);
				}
				setHead();
				
				
				// A successful first page replaces the adapter, so a pull-down drops every page
				// appended before it.
				topicFourAdapter = new TopicFourAdapter(getActivity(), products);
				listView.setAdapter(topicFourAdapter);
			} else {

				products.addAll(ParseProducts.parseProducts(msg));
				topicFourAdapter.notifyDataSetChanged();
			}

		} catch (JSONException e) {
			// On bad JSON, the list and adapter keep what they had, and only a toast is shown.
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

				// startIndex is advanced before the request goes out, so a page that fails to
				// parse is skipped on the next pull; with no first page yet, the pull asks for it
				// again.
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

				startIndex = 0;

				setCollectionParams(startIndex);
				getGoods();
			}
		});
	}

	private void setHead() {

		// A slot is filled only when topProducts reaches it, so a short first page leaves the
		// later header views untouched.
		if (topProducts != null) {
			
			int count = topProducts.size();
			
			if (count > 0) {
				
				setProduct(product01, topProducts.get(0));
			}
			
			if (count > 1) {
				
				setProduct(product02, topProducts.get(1));
			}
			
			if (count > 2) {
				
				setProduct(product03, topProducts.get(2));
			}
			
			if (count > 3) {
				
			 
				// product04 and product05 must sit in a RelativeLayout, and product01 to product03
				// in a LinearLayout, because the layout params are cast to those types.
				RelativeLayout.LayoutParams llLayoutParams = (RelativeLayout.LayoutParams) product04.getLayoutParams();
				// Makes the height 488/296 of half the screen width, truncating at each integer
				// step: on a 720 pixel screen, 720*488 = 351360, then /296 = 1187, then /2 = 593.
				llLayoutParams.height = MyActivity.screenWidth * 488 / 296 / 2;
				product04.setLayoutParams(llLayoutParams);

				BitmapUtil.setBitmap(product04, topProducts.get(3).getIconUrl(), MyActivity.screenWidth / 2, llLayoutParams.height);

				jiage1.setText("￥" + topProducts.get(3).getPrice());

				shichuan1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(MainActivity.mainActivity!=null)
							MainActivity.mainActivity.tryOnView();
						
						// The tapped product goes first, followed by products as it stands at
						// click time, because the field is read when the click happens, not when
						// the listener is set.
						ArrayList<Product> productOn = new ArrayList<Product>();
						productOn.add(topProducts.get(3));
						productOn.addAll(products);
						
						ActivityConstant.products = productOn;
						
						Intent activityIntent = new Intent(getActivity(),MainActivity.class);
						activityIntent.putExtra("onNewIntent", 100000);
						getActivity().startActivity(activityIntent);
					}
				});
			}

			if (count > 4) {

				RelativeLayout.LayoutParams llLayoutParams = (RelativeLayout.LayoutParams) product05.getLayoutParams();
				llLayoutParams.height = MyActivity.screenWidth * 488 / 296/2 ;
				product05.setLayoutParams(llLayoutParams);

				BitmapUtil.setBitmap(product05, topProducts.get(4).getIconUrl(), MyActivity.screenWidth / 2, llLayoutParams.height);

				jiage2.setText("￥" + topProducts.get(4).getPrice());

				shichuan2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(MainActivity.mainActivity!=null)
							MainActivity.mainActivity.tryOnView();

						ArrayList<Product> productOn = new ArrayList<Product>();
						productOn.add(topProducts.get(4));
						productOn.addAll(products);

						ActivityConstant.products = productOn;
						
						Intent activityIntent = new Intent(getActivity(),MainActivity.class);
						activityIntent.putExtra("onNewIntent", 100000);
						getActivity().startActivity(activityIntent);
					}
				});
			}
		}
	}
	
	private void setProduct(ImageView image, Product pro) {
		
		LinearLayout.LayoutParams llLayoutParams = (LinearLayout.LayoutParams) image.getLayoutParams();
		// Keeps the icon's own aspect ratio at ImageWidth, multiplying before dividing so integer
		// division loses less. On a 720 pixel screen, a 600 by 400 icon gives 400*714/600 = 476.
		// getIconWidth must not return zero.
		llLayoutParams.height = pro.getIconHeight() * ImageWidth / pro.getIconWidth() ;
		image.setLayoutParams(llLayoutParams);

		BitmapUtil.setBitmap(image, pro.getIconUrl(), ImageWidth, llLayoutParams.height);
	}

}
