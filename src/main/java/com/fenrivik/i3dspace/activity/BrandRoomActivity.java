/*
 * Shows one brand's hall: the brand's picture, logo, intro and follow button sit in a list header,
 * and the brand's topics fill the list below. Brand data comes from the launching intent's extras.
 * init reads them before onCreate posts the topic request, and the reply reaches the handler,
 * which routes it by message id to the matching parser. Pulling the header down repeats the same
 * request; pulling the footer only ends its animation. The follow button flips the local state and
 * its look at once, then posts an add or delete request whose reply only shows a toast.
 */
package com.fenrivik.i3dspace.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrivik.i3dspace.MyActivity;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.adapter.BrandRoomAdapter;
import com.fenrivik.i3dspace.constant.ActivityConstant;
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.constant.HttpParamsConstant;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.fenrivik.i3dspace.entity.Topic;
import com.fenrivik.i3dspace.util.ActivityUtil;
import com.fenrivik.i3dspace.util.BitmapUtil;
import com.fenrivik.i3dspace.util.HttpUtil;
import com.fenrivik.i3dspace.util.StringUtil;
import com.fenrivik.i3dspace.util.TipUtil;
import com.fenrivik.i3dspace.view.PullToRefreshView;
import com.fenrivik.i3dspace.view.PullToRefreshView.OnFooterRefreshListener;
import com.fenrivik.i3dspace.view.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌厅
 * 
 */
public class BrandRoomActivity extends MyActivity implements
		OnHeaderRefreshListener, OnFooterRefreshListener {

	private String brandId;
	/**
	 * Follow state taken from the extras: 1 means followed, 0 not followed; the click handler acts
	 * only on these two values.
	 */
	private int guanZhuZhuangTai;
	private Bundle bundle;
	private PullToRefreshView specialPullToRefreshView;
	private View headView;
	private LayoutInflater layoutInflater;
	private ListView listView;
	private TextView textInfo;
	private LinearLayout back;
	private ImageView logo;
	private ImageView layout;
	private TextView guanZhuName;
	private String pinpai_logo;
	private List<Topic> list;
	private BrandRoomAdapter adapter;
	private Topic brandSpecial;
	private TextView guanZhuSum;
	private int sum;
	// 获取数据
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each branch expects msg.obj to be the response body string; a JSON failure in the
			// topic reply shows a toast, while failures in the follow replies are only logged.
			if (msg.what == MessageIdConstant.TOPIC_GET_LIST_BRAND) {
				try {
					parseBrandTopics((String) msg.obj);
				} catch (JSONException e) {
					TipUtil.showToast(getApplicationContext(), "请求数据失败");
					e.printStackTrace();
				}
			}
			if (msg.what == MessageIdConstant.COLLECTION_ADD_BRAND) {
				try {
					brandAddCollectResponse((String) msg.obj);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			if (msg.what == MessageIdConstant.COLLECTION_DELETE_BRAND) {
				try {
					brandDeleCollectResponse((String) msg.obj);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Pushes this screen's code 1 onto the shared stack before the base class runs.
		ActivityConstant.activityStacks.add(1);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brand_room_view);
		init();
		setOnClick();
		// 用品牌id获取品牌厅下查看数据
		HttpUtil.postHttpResponse(HttpParamsConstant.getTopicListParams(
				"brand", brandId, 0, 100), handler, MessageIdConstant.TOPIC_GET_LIST_BRAND);
		// The request is asynchronous, so the button is styled here from the extras before any
		// reply arrives: 1 gives the white cancel style, any other value gives the add style in
		// rgb(237, 85, 101).
		if (guanZhuZhuangTai == 1) {
			guanZhuName.setText("取消关注");
			guanZhuName.setBackgroundResource(R.drawable.brand_cancel);
			guanZhuName.setTextColor(0XFFFFFFFF);
		} else {
			guanZhuName.setText("加关注");
			guanZhuName.setBackgroundResource(R.drawable.brand_jiaguanzhu);
			guanZhuName.setTextColor(Color.rgb(237, 85, 101));
		}
	}

	private void init() {
		layoutInflater = getLayoutInflater();
		// Inflated without a parent so init can attach it as the list header.
		headView = layoutInflater.inflate(R.layout.brand_room_head, null);
		specialPullToRefreshView = (PullToRefreshView) findViewById(R.id.brand_room_shuaxin);
		listView = (ListView) findViewById(R.id.brand_room_view_list);
		logo = (ImageView) headView.findViewById(R.id.brand_room_logo);
		guanZhuName = (TextView) headView
				.findViewById(R.id.brand_room_guanzhuText);
		back = (LinearLayout) findViewById(R.id.brand_room_fanhui4);
		layout = (ImageView) headView.findViewById(R.id.brand_room_layout);
		textInfo = (TextView) headView.findViewById(R.id.brand_room_text);
		bundle = getIntent().getExtras();
		// The id arrives as an int extra and is kept as a string because the request builders take
		// it that way; a missing extra yields 0, i.e. "0".
		brandId = String.valueOf(bundle.getInt("pinpai"));
		guanZhuZhuangTai = bundle.getInt("guanzhu_zhuangtai");
		sum = bundle.getInt("guanzhu_renshu");
		pinpai_logo = bundle.getString("pinpai_url");
		// pin_url goes to the header's wide picture, while the logo is loaded through
		// parseImageUrl at 200 by 200 with corner radius 10.
		BitmapUtil.setBitmap(layout, bundle.getString("pin_url"));
		// 品牌介绍
		textInfo.setText(bundle.getString("intro"));
		// 品牌logo
		BitmapUtil.setBitmapCorner(logo, StringUtil.parseImageUrl(pinpai_logo,
				200, 200), 10);
		// listView
		listView.addHeaderView(headView);
	}

	private void setOnClick() {
		back.setOnClickListener(new MyFanHuiOnClick());
		guanZhuName.setOnClickListener(new MyGuanZhu());
		specialPullToRefreshView.setOnHeaderRefreshListener(this);
		specialPullToRefreshView.setOnFooterRefreshListener(this);
		// 滚动中,不加载图片
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// While the list moves, the adapter is told it is scrolling; once the list stops,
				// the flag clears and the list is redrawn with it off.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					adapter.setStroll(false);
					adapter.notifyDataSetChanged();
				} else {
					adapter.setStroll(true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	/************** 获取品牌下产品图片 start ******************/
	// 主题专场产品
	public void parseBrandTopics(String json) throws JSONException {
		// Ends the pull-down animation first, so it stops even when the JSON below throws.
		specialPullToRefreshView.onHeaderRefreshComplete();
		JSONObject jsonObject = new JSONObject(json);
		// The body must hold a "data" field whose text is a JSON array of topics.
		String data = jsonObject.getString("data");
		JSONArray productArray = new JSONArray(data);
		int size = productArray.length();
		if (list != null && size > 0) {
			list.clear();
			list.clear();
		}
		// A new list and adapter are built on every reply, so a refresh replaces the rows rather
		// than appending to them.
		list = new ArrayList<Topic>();
		for (int i = 0; i < size; i++) {
			JSONObject jsonObject2 = productArray.getJSONObject(i);
			// id and template are read as strings and parsed to ints, e.g. "12" becomes 12; the
			// other four fields are passed through as text.
			brandSpecial = new Topic(Integer.parseInt(jsonObject2
					.getString("id")), jsonObject2.getString("pic_url"),
					Integer.parseInt(jsonObject2.getString("template")),
					jsonObject2.getString("intro"), jsonObject2
							.getString("title"), jsonObject2
							.getString("bulletin"));
			list.add(brandSpecial);
		}
		adapter = new BrandRoomAdapter(this, list);
		listView.setAdapter(adapter);
	}

	/******** 获取品牌下产品图片 end *******/

	// 加关注的响应
	private void brandAddCollectResponse(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		// ret is compared as text; only 0 shows the success toast, and any other code stays
		// silent.
		String ret = String.valueOf(jsonObject.getInt("ret"));
		if (ret.equals("0")) {
			TipUtil.showToast(getApplicationContext(), "添加关注成功！");
		}
	}

	// 取消关注的响应
	private void brandDeleCollectResponse(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		String ret = String.valueOf(jsonObject.getInt("ret"));
		if (ret.equals("0")) {
			TipUtil.showToast(getApplicationContext(), "取消关注成功！");
		}
	}

	class MyFanHuiOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			back();
		}
	}

	// 关注事件
	class MyGuanZhu implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Requires a logged-in user; otherwise nullLoginedUserId is called with this activity
			// and 1, and the user is asked to log in.
			if (AppConstant.user != null) {
				if (guanZhuZhuangTai == 0) {
					// 对接口处理加关注
					HttpUtil.postHttpResponse(HttpParamsConstant
							.getAddCollectParams(AppConstant.user.getId(),
									"brand", brandId), handler, MessageIdConstant.COLLECTION_ADD_BRAND);
					// Label, style and state switch at once without waiting for the reply; the
					// reply handler only shows a toast.
					guanZhuName.setText("取消关注");
					guanZhuName.setBackgroundResource(R.drawable.brand_cancel);
					guanZhuName.setTextColor(0XFFFFFFFF);
					guanZhuZhuangTai = 1;
				} else if (guanZhuZhuangTai == 1) {
					// 对接口处理取消关注
					HttpUtil.postHttpResponse(HttpParamsConstant
							.getDeleteCollectParams(AppConstant.user.getId(),
									"brand", brandId), handler, MessageIdConstant.COLLECTION_DELETE_BRAND);
					guanZhuName.setText("加关注");
					guanZhuName.setBackgroundResource(R.drawable.brand_jiaguanzhu);
					guanZhuName.setTextColor(Color.rgb(237, 85, 101));
					guanZhuZhuangTai = 0;
				}

				// adapter is null until the first list response has been handled.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else {
				ActivityUtil.nullLoginedUserId(BrandRoomActivity.this, 1);
				TipUtil.showToast(getApplicationContext(), "请您先登录");
			}
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void back() {
		// The on-screen back view and the system back key both close the screen through this call.
		ActivityUtil.activityDestroy(this);
	}

	/**
	 * 上拉刷新
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// No more data is loaded on pull-up; the footer animation is simply ended.
		specialPullToRefreshView.onFooterRefreshComplete();
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Repeats the request made in onCreate; the reply goes through parseBrandTopics, which
		// ends the header animation.
		HttpUtil.postHttpResponse(HttpParamsConstant.getTopicListParams(
				"brand", brandId, 0, 100), handler, MessageIdConstant.TOPIC_GET_LIST_BRAND);
	}
}
