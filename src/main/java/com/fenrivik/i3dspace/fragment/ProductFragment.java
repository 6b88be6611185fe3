/*
 * Shows one product's detail page: a header with its name, price, image and buy link above a list
 * of its comments, and a row of tab buttons for try-on, share, collect and comment. The product
 * object comes straight from the caller's list, so every field the handler sets on it (collect
 * status, buy link, name, comments) stays on that list element. When the page is built again,
 * those fields are already filled and the detail and comment requests are skipped. Every HTTP
 * reply comes back through the one handler, which writes into the product and then redraws views
 * found in onCreateView, so replies rely on the view having been created.
 */
package com.fenrivik.i3dspace.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrivik.i3dspace.MyActivity;
import com.fenrivik.i3dspace.MyFragment;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.activity.CommentsActivity;
import com.fenrivik.i3dspace.activity.MainActivity;
import com.fenrivik.i3dspace.activity.ShareFragment;
import com.fenrivik.i3dspace.adapter.CommentsListAdapter;
import com.fenrivik.i3dspace.adapter.TabGridAdapter;
import com.fenrivik.i3dspace.constant.ActivityConstant;
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.constant.HttpParamsConstant;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.fenrivik.i3dspace.constant.TabConstant;
import com.fenrivik.i3dspace.entity.Comment;
import com.fenrivik.i3dspace.entity.Product;
import com.fenrivik.i3dspace.entity.Tab;
import com.fenrivik.i3dspace.json.ParseComment;
import com.fenrivik.i3dspace.json.ParseProducts;
import com.fenrivik.i3dspace.util.ActivityUtil;
import com.fenrivik.i3dspace.util.BitmapUtil;
import com.fenrivik.i3dspace.util.FileUtil;
import com.fenrivik.i3dspace.util.FragmentUtil;
import com.fenrivik.i3dspace.util.HttpUtil;
import com.fenrivik.i3dspace.util.StringUtil;
import com.fenrivik.i3dspace.util.ViewUtil;

import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The product and its list are set by newInstance, or by onCreate when the system recreates the
 * page; the view fields are set in onCreateView.
 */
public class ProductFragment extends MyFragment {

	private ListView productList;
	private View productListHead;// 列表头部

	private TextView productNameText;// 产品名称textview
	private TextView productPriceText;
	private GridView tabGridView;
	private ImageView productImage;// 产品展示图
	private RelativeLayout.LayoutParams productImageLayoutParams;
	private View toBuyView;
	private View noComments;

	public int screenWidth;
	public int screenHeight;

	CommentsListAdapter commentsListAdapter;
	Product product;
	String productIconPath;

	ArrayList<Product> products;
	int position;
	/**
	 * Each position matches a case in the tab click switch, so index 2 is the collect tab; its
	 * selected flag mirrors whether the collect status is "1".
	 */
	private ArrayList<Tab> tabMenus = TabConstant.getProductTabMenus();
	private TabGridAdapter tabMenuGridAdapter;
	
	/**
	 * The position must be a valid index into products. The list is kept so try-on can page
	 * through its neighbours; the position is also kept in the arguments, for a page the system
	 * recreates.
	 */
	public static ProductFragment newInstance(int position,
			ArrayList<Product> products) {
		ProductFragment fragment = new ProductFragment();
		fragment.products = products;
		fragment.product = products.get(position);
		fragment.position = position;
		Bundle arguments = new Bundle();
		arguments.putInt("position", position);
		fragment.setArguments(arguments);
		return fragment;
	}

	/**
	 * The no-argument Handler runs on the looper of the thread that builds the fragment. The
	 * message code picks the case, and msg.obj carries the reply text.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(final android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 收藏结果回调
			case MessageIdConstant.COLLECTION_ADD:
				try {
					JSONObject resObj = new JSONObject((String) msg.obj);
					int ret = resObj.getInt("ret");// 0收藏成功
					// A ret of 0 sets the status to "1", lights the collect tab and has the main
					// activity reload its collection list.
					if (ret == 0) {
						product.setCollectStatus("1");
						Toast.makeText(getActivity(), "收藏成功",
								Toast.LENGTH_SHORT).show();
						tabMenus.get(2).setSelected(true);
						tabMenuGridAdapter.notifyDataSetChanged();
						MainActivity.mainActivity.refreshCollection();
					} else {
						Toast.makeText(getActivity(), "收藏失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// When the reply is not JSON, its raw text is shown as the toast.
					Toast.makeText(getActivity(), (String) msg.obj,
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				break;
			// 取消收藏结果回调
			case MessageIdConstant.COLLECTION_DELETE:
				try {
					JSONObject resObj = new JSONObject((String) msg.obj);
					int ret = resObj.getInt("ret");// 0取消收藏成功
					if (ret == 0) {
						product.setCollectStatus("0");
						Toast.makeText(getActivity(), "取消成功",
								Toast.LENGTH_SHORT).show();
						tabMenus.get(2).setSelected(false);
						tabMenuGridAdapter.notifyDataSetChanged();
						MainActivity.mainActivity.refreshCollection();
					} else {
						Toast.makeText(getActivity(), "取消失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getActivity(), (String) msg.obj,
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				break;
			// 获取商品详情
			case MessageIdConstant.GOOD_DETAIL_ID:
				String resString = (String) msg.obj;
				System.out.println(resString);
				try {
					JSONObject resObj = new JSONObject(resString);
					// Only the first element of data is read, and only three fields are copied
					// from it; price, image and comments keep the values the product already had.
					JSONObject productObj = resObj.getJSONArray("data")
							.getJSONObject(0);
					Product productTemp = ParseProducts
							.parseDetailProduct(productObj);
					product.setCollectStatus(productTemp.getCollectStatus());
					product.setTaobaoUrl(productTemp.getTaobaoUrl());
					product.setName(productTemp.getName());
					setProductView();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			// 获取商品评论
			case MessageIdConstant.COMMENT_GET_LIST_GOOD:
				try {
					ArrayList<Comment> comments = ParseComment.parseComments((String) msg.obj);
					product.setComments(comments);
					commentsListAdapter.resetComments(comments);
					// This only hides the empty notice; nothing here shows it again if later
					// comments come back empty.
					if(commentsListAdapter.getCount() > 0) {
						noComments.setVisibility(View.GONE);						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated page takes its product from the detail screen's list again.
		if (product == null) {
			products = ActivityConstant.productsFragment;
			position = getArguments().getInt("position");
			product = products.get(position);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Copied from the activity's static screen size; setProductView sizes the image from
		// screenWidth.
		screenWidth = MyActivity.screenWidth;
		screenHeight = MyActivity.screenHeight;

		View view = inflater.inflate(R.layout.fragment_product, null);
		// 商品总列表
		productList = (ListView) view.findViewById(R.id.product_list);
		tabGridView = (GridView) view.findViewById(R.id.product_tabs);
		tabMenuGridAdapter = new TabGridAdapter(getActivity(), tabMenus);
		// One column per tab keeps all tabs on a single row.
		tabGridView.setNumColumns(tabMenus.size());
		tabGridView.setAdapter(tabMenuGridAdapter);
		tabGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				switch (index) {
				// 试穿
				case 0:
					// The whole list and the position are handed over, so try-on can start at this
					// product.
					ViewUtil.tryOn(getActivity(), products, position);
					break;
				// 分享
				case 1:
					// The file name is the current time, so each share writes a new file.
					String path = FileUtil.getMyDCIMPath() + "/"
							+ StringUtil.getNowTime() + ".jpg";
					try {
						// The bitmap is looked up by the same key setProductView loaded it with.
						// If that image is not cached, nothing is shared and no file is made.
						SoftReference<Bitmap> sbitmap = BitmapUtil.bitmaps
								.get(StringUtil.parseImageUrl(
										product.getIconUrl(),
										screenWidth,
										productImageLayoutParams.height));
						if (sbitmap != null) {
							// The cached image is stretched to 320 by 480 whatever its own shape,
							// then written as a JPEG at quality 100.
							Bitmap bitmap = Bitmap.createScaledBitmap(
									sbitmap.get(), 320,
									480, false);
							FileOutputStream fout = new FileOutputStream(path);
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
							bitmap.recycle();
							fout.flush();
							fout.close();
							ShareFragment shareFragment = new ShareFragment();
							FragmentUtil.addFragment(getFragmentManager(), android.R.id.content, shareFragment, "shareFragment");
							// Runs the pending add now, so the share page is attached before it is
							// given the image path.
							getFragmentManager().executePendingTransactions();
							shareFragment.setImagePath(path);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				// 收藏
				case 2:
					// With no logged-in user, the tap goes to the login helper instead of sending
					// a request.
					if (AppConstant.user == null) {
						ActivityUtil
								.nullLoginedUserId(
										getActivity(),
										9);
					} else {
						// A status of "1" means already collected, so the tap removes it; any
						// other value, including null, adds it. The reply comes back under the
						// matching code.
						if ("1".equals(product.getCollectStatus())) {
							HttpUtil.postHttpResponse(HttpParamsConstant
									.getDeleteCollectParams(AppConstant.user
											.getId(), "goods", product.getId()), handler,
									MessageIdConstant.COLLECTION_DELETE);
						} else {
							HttpUtil.postHttpResponse(HttpParamsConstant
									.getAddCollectParams(AppConstant.user
											.getId(), "goods", product.getId()), handler,
									MessageIdConstant.COLLECTION_ADD);
						}
					}

					break;
				// 评论
				case 3:
					 // The product id is sent as a string extra.
					 Intent intent = new Intent(getActivity(),
					 CommentsActivity.class);
					 //评论类型
					 intent.putExtra("type", CommentsActivity.GOODS);
					 //产品id
					 intent.putExtra("id", Integer.toString(product.getId()));
					 startActivity(intent);

					break;
				}
			}
		});

		productListHead = inflater.inflate(R.layout.product_head, null);
		productNameText = (TextView) productListHead.findViewById(R.id.productNmae);
		toBuyView = productListHead.findViewById(R.id.to_buy);
		toBuyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The link must be non-null and non-blank; otherwise a toast says there is no buy
				// link.
				if(product != null 
						&& product.getTaobaoUrl() != null
						&& !product.getTaobaoUrl().trim().equals(""))
				ActivityUtil.toWeb(getActivity(), product.getTaobaoUrl());
				else Toast.makeText(getActivity(), "没有购买链接", Toast.LENGTH_SHORT).show();
			}
		});
		noComments = productListHead.findViewById(R.id.product_no_comments);
		productPriceText = (TextView) productListHead
				.findViewById(R.id.productPriceTextView);
		productImage = (ImageView) productListHead
				.findViewById(R.id.productImage_url);
		// The header is added before setAdapter, which older ListView versions require.
		productList.addHeaderView(productListHead);
		commentsListAdapter = new CommentsListAdapter(getActivity());
		productList.setAdapter(commentsListAdapter);

		if (product != null) {
			setProductView();
			// A product whose buy link is already set skips the detail request; otherwise the
			// reply fills it in and redraws through setProductView.
			if(product.getTaobaoUrl() == null){
			HttpUtil.postHttpResponse(HttpParamsConstant
					.getProductDetailParams("", "id", product.getId()), handler,
					MessageIdConstant.GOOD_DETAIL_ID);
			}
			// 查询商品评论
			commentsListAdapter.resetComments(product.getComments());
			// The fetch runs only when comments are null, so an empty list from an earlier reply
			// is not fetched again.
			if(product.getComments() == null) getComments();
			if(commentsListAdapter.getCount() > 0) {
				noComments.setVisibility(View.GONE);						
			}
		}
		return view;
	}

	public void setProductView() {
		// Anything other than "1", including null, counts as not collected.
		if (product.getCollectStatus() == null
				|| !product.getCollectStatus().equals("1")) {
			tabMenus.get(2).setSelected(false);
			tabMenuGridAdapter.notifyDataSetChanged();
		} else {
			tabMenus.get(2).setSelected(true);
			tabMenuGridAdapter.notifyDataSetChanged();
		}
		productNameText.setText(product.getName());
		// The price is shown with a ￥ sign in front.
		productPriceText.setText("￥" + product.getPrice());

		productImageLayoutParams = (RelativeLayout.LayoutParams) productImage
				.getLayoutParams();
		// Integer math sets the height to 416/324 of the screen width; a width of 1080 gives
		// 1080*416/324 = 1386.
		productImageLayoutParams.height = screenWidth * 416 / 324;
		productImage.setLayoutParams(productImageLayoutParams);
		// The width and height here form the key that the share tab later uses to find the cached
		// bitmap, so both must stay the same in each place.
		BitmapUtil.setBitmap(productImage, product.getIconUrl(), screenWidth,
				productImageLayoutParams.height);
		productIconPath = StringUtil.getImageLocalPath(StringUtil
				.parseImageUrl(product.getIconUrl(), screenWidth,
						productImageLayoutParams.height));
	}
	
	/**
	 * 获取商品评论
	 */
	public void getComments() {
		// Comments are asked for with the arguments 0 and 100; the reply comes back under
		// COMMENT_GET_LIST_GOOD.
		HttpUtil.postHttpResponse(HttpParamsConstant
				.getCommentListParams(CommentsActivity.GOODS, product.getId(), 0, 100), handler,
				MessageIdConstant.COMMENT_GET_LIST_GOOD);
	}
}
