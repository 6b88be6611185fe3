/*
 * Shows one user's shares as a two-column waterfall, loaded eight at a time, and lets that user
 * delete a share by long press. onCreateView builds the columns and pull listeners, then builds
 * the request map and sends the first request. Replies reach the handler, where parseShares
 * appends the parsed shares to the accumulated list and lays out only the new page. The pull
 * listeners and the delete reply all reuse one request map, changing only its start_index before
 * asking again. A successful delete reloads from the first page.
 */
package com.fenrivik.i3dspace.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrivik.i3dspace.MyActivity;
import com.fenrivik.i3dspace.MyFragment;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.constant.HttpParamsConstant;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.fenrivik.i3dspace.entity.Share;
import com.fenrivik.i3dspace.json.ParseShare;
import com.fenrivik.i3dspace.util.HttpUtil;
import com.fenrivik.i3dspace.util.StringUtil;
import com.fenrivik.i3dspace.util.TipUtil;
import com.fenrivik.i3dspace.util.ViewUtil;
import com.fenrivik.i3dspace.view.PullToRefreshView;
import com.fenrivik.i3dspace.waterfall.ImageLoaderTask;
import com.fenrivik.i3dspace.waterfall.TaskParam;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SharesWaterFallFragment extends MyFragment{
	
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the fragment. It receives both list replies and delete replies, told apart by
	 * msg.what.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what==MessageIdConstant.SHARE_GET_LIST) {
				parseShares(msg.obj.toString(), msg.arg1);
			}
			if (msg.what==MessageIdConstant.share_delete) {
				try {
					JSONObject jsonObject=new JSONObject((String) msg.obj);
					// Only ret 0 triggers a reload; other codes are ignored silently, and a reply
					// that is not valid JSON shows a toast saying deletion failed.
					if (jsonObject.getInt("ret")==0) {
						// startIndex is reset before the refetch, whose reply is a first page and
						// clears the columns.
						startIndex=0;
						setCollectionParams(0);
						getShares();
					}
				} catch (JSONException e) {
					TipUtil.showToast(getActivity(), "删除失败");
					e.printStackTrace();
				}
			}
		}
	};
	private LinearLayout sharesContainer;//瀑布流容器布局
	private PullToRefreshView pullView;
	/**
	 * Also sets how many column layouts are built and how wide each item is.
	 */
	private int sharesColumn=2;//瀑布流列数
	private int itemWidth;
	/**
	 * One LinearLayout per column, filled by ViewUtil.initWaterFallView and cleared on each
	 * first-page reply.
	 */
	private ArrayList<LinearLayout> sharesItems;//瀑布流的列数组
	/**
	 * Built once in initAction; later requests only overwrite its start_index entry.
	 */
	private HashMap<String,Object> params;
	private int countOnePage;//加载条目数
	private int startIndex;//请求数据开始位置
	/**
	 * Stays null until the first list reply arrives, and the footer listener uses that to tell
	 * whether a first page exists.
	 */
	private ArrayList<Share> shares;
	private String userId;//用户ID
	
	/**
	 * userId must be set before onCreateView, because initAction builds the request from it and
	 * each item compares it with the logged-in user to decide on delete.
	 */
	public static SharesWaterFallFragment newCollectionFragment(String userId){
		SharesWaterFallFragment fragment=new SharesWaterFallFragment();
		fragment.userId=userId;
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_waterfall, null);
		init();
		return view;
	}
	
	/**
	 * initView runs first so the columns and pullView exist before the first request is sent and
	 * any reply is laid out.
	 */
	private void init(){
		countOnePage=8;
		startIndex=0;
		initView();
		initAction();
	}
	
	private void initView(){
		initSharesWaterFallView();
	}
	
	private void getShares(){
		HttpUtil.postHttpResponse(params, handler, MessageIdConstant.SHARE_GET_LIST);
	}
	
	private void initAction(){
		params=HttpParamsConstant.getShareListParams(userId, startIndex, countOnePage);
		getShares();
	}
	
	/**设置收藏请求起始位置*/
	private void setCollectionParams(int start){
		// Overwrites the entry in the shared map, so it only takes effect on the next getShares
		// call.
		params.put("start_index", start);
	}
	
	/**
	 * startIndex is the start_index this reply was asked for.
	 */
	private void parseShares(String string, int startIndex){
		if (startIndex==0) {
			for (int i = 0; i < sharesColumn; i++) {
				sharesItems.get(i).removeAllViews();
			}
			shares=new ArrayList<Share>();
		}
		// Both pull indicators are closed whichever pull started the request.
		pullView.onFooterRefreshComplete();
		pullView.onHeaderRefreshComplete();
		try {
			// Parsed shares are appended to the whole accumulated list. If parsing throws on a
			// first page, the columns are already cleared and stay empty.
			shares.addAll(ParseShare.parseShares(string));
			// Lays out only the new page: for a reply with startIndex 8, shares grows from 8 to 16
			// and items 8 to 15 are added.
			addSharesWaterFallItem(getActivity(), shares, startIndex, countOnePage, sharesItems, itemWidth,handler);
		} catch (JSONException e) {
			e.printStackTrace();
			TipUtil.showToast(getActivity(), "获取分享失败");
		}
	}
	
	private void initSharesWaterFallView(){
		pullView=(PullToRefreshView) view.findViewById(R.id.waterfall_pullview);
		sharesContainer=(LinearLayout) view.findViewById(R.id.waterfall_scroll);
		// Leaves 10 pixels out of the screen width before splitting. For example, a width of 1080
		// gives (1080-10)/2 = 535 per column.
		itemWidth=(MyActivity.screenWidth-10)/sharesColumn;
		sharesItems=new ArrayList<LinearLayout>();
		ViewUtil.initWaterFallView(getActivity(), sharesContainer, sharesItems, itemWidth, sharesColumn);
		pullView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// The indicator is closed at once rather than waiting for the reply.
				pullView.onFooterRefreshComplete();
				// startIndex is advanced before the request, so its reply is appended instead of
				// clearing; with no first page yet, the pull asks for it again.
				if (shares!=null) {
					startIndex+=countOnePage;
				}
				SharesWaterFallFragment.this.setCollectionParams(startIndex);
				getShares();
			}
		});
		pullView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				pullView.onHeaderRefreshComplete();
				// The field is reset in the same expression, so the reply comes back as a first
				// page and clears the columns.
				SharesWaterFallFragment.this.setCollectionParams(startIndex=0);
				getShares();
			}
		});
	}
	
	/**添加count条瀑布流内容项，
	 * 从shares中start下标开始读取，
	 * 一共count条，添加到瀑布流*/
	public void addSharesWaterFallItem(final Activity activity,final ArrayList<Share> shares,int start,int count,
			final ArrayList<LinearLayout> waterfallItems,final int itemWidth,final Handler handler){
		// The bound stops at the list size, so a short page is fine: with start 8, count 8 and 13
		// shares, only items 8 to 12 are added.
		int columnCount=waterfallItems.size();
		int sharesCount=shares.size();
		for (int i = start; i <start+count&&i<sharesCount; i++) {
			addShareWaterFallItem(activity, shares, i, waterfallItems, columnCount, itemWidth,handler);
		}
	}
	
	private void addShareWaterFallItem(final Activity activity,final ArrayList<Share> shares,int index,
			final ArrayList<LinearLayout> waterfallItems,int columnCount,final int itemWidth,final Handler handler){
		LayoutInflater inflater=activity.getLayoutInflater();
		// Items are placed round-robin by index rather than by column height. With 2 columns,
		// index 5 goes to column 1.
		int columnIndex=index%columnCount;
		LinearLayout tempLayout=waterfallItems.get(columnIndex);
		View tempView=inflater.inflate(R.layout.item_waterfall_good, null);
		View tryLayout=tempView.findViewById(R.id.stroll_hot_item_try_on_tip);
		TextView priceTextView=(TextView) tempView.findViewById(R.id.stroll_hot_item_price);
		ImageView tempImageView=(ImageView) tempView.findViewById(R.id.stroll_hot_item_icon);
		final Share share=shares.get(index);
		// The layout is shared with product items, so the price and try-on views are hidden for
		// shares.
		priceTextView.setVisibility(View.GONE);
		tryLayout.setVisibility(View.GONE);
		int tempWidth=share.getWidth();
		int tempHeight=share.getHeight();
		ViewGroup.LayoutParams params=tempImageView.getLayoutParams();
		// The image keeps its aspect ratio. Multiplying first keeps precision: a 600x900 share at
		// width 535 gives 900*535/600 = 802. A share width of 0 throws ArithmeticException.
		params.height=tempHeight*itemWidth/tempWidth;
		params.width=itemWidth;
		tempImageView.setLayoutParams(params);
		tempLayout.addView(tempView);
		TaskParam param=new TaskParam();
		// The image URL is built for the exact display size, and ImageLoaderTask loads it into the
		// ImageView.
		param.setFilename(StringUtil.parseImageUrl(share.getIconUrl(), itemWidth, params.height));
		param.setItemWidth(itemWidth);
		ImageLoaderTask loaderTask=new ImageLoaderTask(tempImageView);
		loaderTask.execute(param);
		// Long-press delete is offered only when the list belongs to the logged-in user.
		if (AppConstant.user!=null&&TextUtils.equals(userId, AppConstant.user.getId())) {
			tempView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					new AlertDialog.Builder(activity)
					.setTitle("删除分享")
					.setMessage("您确认删除该分享？")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.setPositiveButton("删除", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The reply comes back to the fragment handler under share_delete,
							// which reloads the list on success.
							HttpUtil.postHttpResponse(HttpParamsConstant.getDeleteShareParams(share.getId()), handler, MessageIdConstant.share_delete);
						}
					})
					.show();
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
		}
	}
	
	private void AddShareImage(Share share,int columnIndex){
		
	}
	
}
