/*
 * Shows server-provided Suit entries in a two-column pull-to-refresh waterfall, eight per page,
 * and lets the user vote up or down on an entry, collect or uncollect it, and open its comments.
 * onCreateView runs init, which builds the columns and posts the first list request. Every server
 * reply comes back as a Message on handler, which passes it to parseProducts or to the vote and
 * collect parsers by its what code. Vote and collect replies carry no card reference, so each tap
 * first records its card's Suit and views in the *Add fields, and the parser later updates
 * whatever card was tapped last.
 */
package com.fenrivik.i3dspace.fragment.daren;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrivik.i3dspace.MyActivity;
import com.fenrivik.i3dspace.MyFragment;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.activity.CommentsActivity;
import com.fenrivik.i3dspace.activity.LoginActivity;
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.constant.HttpParamsConstant;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.fenrivik.i3dspace.entity.Suit;
import com.fenrivik.i3dspace.json.ParseSuit;
import com.fenrivik.i3dspace.util.BitmapUtil;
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

public class DarenShowWaterFallFragment extends MyFragment {

	/**
	 * Kept from onCreateView because AddImageCollocation inflates every card with it, so cards can
	 * only be built after the view exists.
	 */
	private LayoutInflater layoutInflater;
	// 瀑布流
	private ArrayList<LinearLayout> goodsItems;
	private PullToRefreshView pullView;
	private LinearLayout goodsContainer;
	/**
	 * One column's width in pixels, screen width divided by goodsColumn with integer division;
	 * e.g. 1080 / 2 = 540.
	 */
	private int itemWidth;
	/**
	 * Offset of the page to request next; 0 means the first page, and a header pull resets it to
	 * 0.
	 */
	private int startIndex;
	private int countOnePage;
	/**
	 * Created with the no-argument constructor, so it delivers on the looper of the thread that
	 * builds the fragment. Parse errors are only printed. Both collection codes go to
	 * parseCollect, which chooses add or remove from suitAdd's current state rather than from the
	 * message code.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == MessageIdConstant.VOTE_UP) {
				try {
					parseUp((String) msg.obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (msg.what == MessageIdConstant.VOTE_DOWN) {
				try {
					parseDown((String) msg.obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (msg.what == MessageIdConstant.COLLECTION_DELETE_SUIT) {
				try {
					parseCollect((String) msg.obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (msg.what == MessageIdConstant.COLLECTION_ADD_SUIT) {
				try {
					parseCollect((String) msg.obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			if (msg.what == MessageIdConstant.SUIT_GET_LIST_BROWSE) {
				parseProducts((String) msg.obj, msg.arg1);
			}

		};
	};
	/**
	 * All entries loaded so far, in server order; a card's position in this list also decides its
	 * column.
	 */
	private ArrayList<Suit> suits = new ArrayList<Suit>();
	/**
	 * Request map shared by every page request; after initAction, only start_index is changed.
	 */
	private HashMap<String, Object> params;
	/**
	 * The *Add fields hold the Suit and widgets of the most recently tapped card, and the vote and
	 * collect parsers write into them. A second tap made before the first reply arrives redirects
	 * that reply to the newer card.
	 */
	private TextView collectNumAdd;
	private ImageView upAdd;
	private ImageView downAdd;
	private TextView upNumAdd;
	private TextView downNumAdd;
	private Suit suitAdd;
	private ImageView collectAdd;

	/**
	 * Sets the number of columns and, through it, itemWidth.
	 */
	private int goodsColumn = 2;

	/**
	 * params set here is overwritten in initAction when the view is created, so the passed map has
	 * no effect on the request.
	 */
	public static DarenShowWaterFallFragment newCollectionFragment(HashMap<String, Object> params) {
		DarenShowWaterFallFragment fragment = new DarenShowWaterFallFragment();
		fragment.params = params;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layoutInflater = inflater;
		// view is the inherited field that initGoodsWaterFallView searches, so it must be assigned
		// before init runs.
		view = inflater.inflate(R.layout.fragment_waterfall, null);
		init();
		return view;
	}

	private void init() {
		// The page size and offset are set before initAction because the request params are built
		// from them. initView runs before initAction so that the columns and pullView exist before
		// any reply reaches parseProducts.
		countOnePage = 8;
		startIndex = 0;
		initView();
		initAction();
	}

	private void initView() {
		this.initGoodsWaterFallView();
	}

	private void getDarenShowList() {
		HttpUtil.postHttpResponse(params, handler, MessageIdConstant.SUIT_GET_LIST_BROWSE);
	}

	private void initAction() {
		// When no user is logged in, the list is requested with an empty user id.
		String userId = "";
		if (AppConstant.user != null) {
			userId = AppConstant.user.getId();
		}
		params = HttpParamsConstant.getDarenShowListParams("browse", userId, startIndex, countOnePage);
		getDarenShowList();
	}

	// 设置请求的数据参数
	private void setCollectionParams(int index) {
		// The page size and user id set in initAction stay unchanged; only the offset moves
		// between pages.
		params.put("start_index", index);
	}

	/**
	 * startIndex is the start_index this reply was asked for.
	 */
	private void parseProducts(String json, int startIndex) {
		// A reply for offset 0 clears every column and the list, so a header refresh replaces the
		// content instead of appending to it.
		if (startIndex == 0) {
			for (int i = 0; i < goodsColumn; i++) {
				goodsItems.get(i).removeAllViews();
			}
			suits = new ArrayList<Suit>();
		}
		// Both pull indicators are stopped, whichever pull started the request.
		pullView.onFooterRefreshComplete();
		pullView.onHeaderRefreshComplete();
		try {
			// The new page is appended and only its slice is drawn. For example, with 8 entries
			// loaded and a second page of 5, suits grows to 13 and cards 8 to 12 are added. On a
			// parse error nothing is added and a toast is shown.
			suits.addAll(ParseSuit.parseStrollCollocations(json));
			addSharesWaterFallItem(getActivity(), suits, startIndex, countOnePage, goodsItems, itemWidth, handler);
		} catch (JSONException e) {
			e.printStackTrace();
			TipUtil.showToast(getActivity(), "获取失败");
		}

	}

	/**
	 * 初始化瀑布流视图
	 */
	private void initGoodsWaterFallView() {
		pullView = (PullToRefreshView) view.findViewById(R.id.waterfall_pullview);
		goodsContainer = (LinearLayout) view.findViewById(R.id.waterfall_scroll);
		itemWidth = MyActivity.screenWidth / goodsColumn;
		goodsItems = new ArrayList<LinearLayout>();
		ViewUtil.initWaterFallView(getActivity(), goodsContainer, goodsItems, itemWidth, goodsColumn);
		pullView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				pullView.onFooterRefreshComplete();
				// startIndex is advanced before the request goes out, so its reply is appended
				// instead of clearing; e.g. 0 becomes 8 for the second page. With no first page
				// yet, the pull asks for it again.
				if (!suits.isEmpty()) {
					startIndex += countOnePage;
				}
				setCollectionParams(startIndex);
				getDarenShowList();
			}
		});
		pullView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				pullView.onHeaderRefreshComplete();
				startIndex = 0;
				setCollectionParams(startIndex);
				getDarenShowList();
			}
		});
	}

	/**
	 * 加入瀑布流条目
	 * 
	 * @param activity
	 *            Activity
	 * @param suits
	 *            数据集合
	 * @param index
	 *            开始索引
	 * @param count
	 *            一页个数
	 * @param waterfallItems
	 *            瀑布流元素
	 * @param itemWidth
	 *            条目宽度
	 * @param handler
	 *            Handler
	 */
	public void addSharesWaterFallItem(Activity activity, ArrayList<Suit> suits, int index, int count, ArrayList<LinearLayout> waterfallItems, int itemWidth, Handler handler) {
		// The column count comes from the list of column layouts, not from goodsColumn.
		int columnCount = waterfallItems.size(); // 目前仅设定两列，来循环放置图片
		int size = suits.size(); // 服务器获取的图片总数量
		// Draws at most count items from index and stops at the end of the list; e.g. index 8,
		// count 8, size 13 gives i = 8..12. If size is at most index, nothing is drawn.
		for (int i = index; i < (count + index) && i < size; i++) { // 一次请求的数量
			AddImageCollocation(activity, suits, i, waterfallItems, columnCount, itemWidth, handler);
		}
	}

	/**
	 * 使用ImageLoaderTask加入文件
	 * 
	 * @param activity
	 *            Activity
	 * @param suits
	 *            搭配
	 * @param index
	 *            索引
	 * @param waterfallItems
	 *            节点
	 * @param column
	 *            列数
	 * @param itemWidth
	 *            条目宽度
	 * @param handler
	 */
	private void AddImageCollocation(Activity activity, ArrayList<Suit> suits, int index, ArrayList<LinearLayout> waterfallItems, int column, int itemWidth, Handler handler) {
		// Columns alternate by list position, not by height; e.g. index 5 goes to column 1.
		int j = index % column; // j表示分在第几列
		final Suit suit = suits.get(index);

		View view = layoutInflater.inflate(R.layout.stroll_collocation_item, null);
		ImageView item = (ImageView) view.findViewById(R.id.stroll_collocation_item_icon);
		final TextView zanNum = (TextView) view.findViewById(R.id.stroll_collocation_item_zan_num);
		final TextView zanNo = (TextView) view.findViewById(R.id.stroll_collocation_item_zanno_num);
		final ImageView zanNumImg = (ImageView) view.findViewById(R.id.stroll_collocation_item_zan_img);
		final ImageView zanNoImg = (ImageView) view.findViewById(R.id.stroll_collocation_item_zanno_img);
		final ImageView darenUrl = (ImageView) view.findViewById(R.id.stroll_collocation_item_user);
		final TextView darenTitle = (TextView) view.findViewById(R.id.stroll_collocation_item_user_title);
		final TextView darenInfo = (TextView) view.findViewById(R.id.stroll_collocation_item_user_info);
		final TextView pingNum = (TextView) view.findViewById(R.id.stroll_collocation_item_ping_num);
		final TextView cangNum = (TextView) view.findViewById(R.id.stroll_collocation_item_cang_num);
		final LinearLayout pinglayout = (LinearLayout) view.findViewById(R.id.stroll_img_ping);
		final LinearLayout canglayout = (LinearLayout) view.findViewById(R.id.stroll_collocation_item_cang_layout);
		final ImageView cangImg = (ImageView) view.findViewById(R.id.stroll_collocation_item_cang_img);
		LinearLayout zanlayout = (LinearLayout) view.findViewById(R.id.stroll_collocation_item_zan_layout);
		LinearLayout zannolayout = (LinearLayout) view.findViewById(R.id.stroll_collocation_item_zanno_layout);
		// setCollectNum fills the texts and avatar; the two calls after it set the collect and
		// vote icons from the Suit's flags.
		setCollectNum(suit, zanNum, zanNo, darenUrl, darenTitle, darenInfo, pingNum, cangNum);
		setCollectsNum(suit, cangNum, cangImg);
		setZanNum(suit, zanNum, zanNumImg, zanNo, zanNoImg);
		canglayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The card is recorded before the login check, so even a tap that only opens login
				// replaces the remembered card.
				collectNumAdd = cangNum;
				collectAdd = cangImg;
				suitAdd = suit;
				if (AppConstant.user == null) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(intent);
				} else {
					// "0" sends an add request and "1" a delete request; any other value sends
					// nothing. The count and icon change only after parseCollect sees a successful
					// reply.
					if (suit.getIs_collected().equals("0")) {
						HttpUtil.postHttpResponse(HttpParamsConstant.getAddCollectParams(AppConstant.user.getId(), "suit", suit.getId()), handler, MessageIdConstant.COLLECTION_ADD_SUIT);
					}
					if (suit.getIs_collected().equals("1")) {
						HttpUtil.postHttpResponse(HttpParamsConstant.getDeleteCollectParams(AppConstant.user.getId(), "suit", suit.getId()), handler, MessageIdConstant.COLLECTION_DELETE_SUIT);
					}
				}
			}
		});
		pinglayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AppConstant.user == null) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), CommentsActivity.class);
					intent.putExtra("type", CommentsActivity.SUIT);
					intent.putExtra("id", suit.getId());
					suitAdd = suit;
					getActivity().startActivity(intent);
				}

			}
		});
		zanlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				upNumAdd = zanNum;
				downNumAdd = zanNo;
				upAdd = zanNumImg;
				downAdd = zanNoImg;
				suitAdd = suit;
				if (AppConstant.user == null) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(intent);
				} else {
					// For an entry not yet voted on, the icons switch at once to the up-voted
					// look, but the count rises only when parseUp gets a successful reply. Other
					// has_voted values send no request.
					if (suit.getHas_voted().equals("0")) {
						HttpUtil.postHttpResponse(HttpParamsConstant.getVoteParams(AppConstant.user.getId(), "suit", suit.getId(), "up"), handler, MessageIdConstant.VOTE_UP);
					zanNumImg.setImageResource(R.drawable.stroll_collocation_img_zans);
					zanNoImg.setImageResource(R.drawable.stroll_collocation_img_zannos);
					} else if (suit.getHas_voted().equals("1")) {
					}
				}
			}
		});
		zannolayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				downNumAdd = zanNo;
				upNumAdd = zanNum;
				upAdd = zanNumImg;
				downAdd = zanNoImg;
				suitAdd = suit;
				if (AppConstant.user == null) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(intent);
				} else {
					if (suit.getHas_voted().equals("0")) {
						HttpUtil.postHttpResponse(HttpParamsConstant.getVoteParams(AppConstant.user.getId(), "suit", suit.getId(), "down"), handler, MessageIdConstant.VOTE_DOWN);
						// The icons match what setZanNum shows for has_voted "2".
						zanNumImg.setImageResource(R.drawable.stroll_collocation_img_zans);
						zanNoImg.setImageResource(R.drawable.stroll_collocation_img_zanno);
					} else if (suit.getHas_voted().equals("1")) {
					}
				}
			}
		});
		// The card joins its column before its image loads. Its image view is sized below, so the
		// column height is already correct.
		goodsItems.get(j).addView(view);
		TaskParam param = new TaskParam();

		ViewGroup.LayoutParams lp = item.getLayoutParams();
		// The height keeps the first image's aspect ratio at column width, multiplying before
		// dividing in integers; e.g. a 600x900 image with itemWidth 540 gives 900 * 540 / 600 =
		// 810. Each Suit must carry at least one image.
		lp.height = (suit.getImages().get(0).getHeight() * itemWidth / suit.getImages().get(0).getWidth());
		lp.width = itemWidth;
		// The image URL is built for the target size, so the fetched file matches the view.
		param.setFilename(StringUtil.parseImageUrl(suit.getImages().get(0).getUrl(), lp.width, lp.height));
		item.setLayoutParams(lp);
		param.setItemWidth(itemWidth);
		// ImageLoaderTask loads the file into item asynchronously through AsyncTask.execute.
		ImageLoaderTask task = new ImageLoaderTask(item);
		task.execute(param);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
	}

	/**
	 * If ret is 0, is_collected is flipped and the count moves by one, e.g. "12" becomes "13" on
	 * add; the card is then redrawn through the *Add fields. Any other ret leaves the card and the
	 * Suit unchanged.
	 */
	private void parseCollect(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		int ret = jsonObject.getInt("ret");
		if (ret == 0) {
			if (suitAdd.getIs_collected().equals("0")) {
				suitAdd.setIs_collected("1");
				suitAdd.setCollectionNum(String.valueOf(Integer.parseInt(suitAdd.getCollectionNum()) + 1));
				setCollectsNum(suitAdd, collectNumAdd, collectAdd);
			} else if (suitAdd.getIs_collected().equals("1")) {
				suitAdd.setIs_collected("0");
				suitAdd.setCollectionNum(String.valueOf(Integer.parseInt(suitAdd.getCollectionNum()) - 1));
				setCollectsNum(suitAdd, collectNumAdd, collectAdd);
			}
		}
	}

	/**
	 * Sets the collect count text and picks the icon from is_collected; other values keep the
	 * previous icon.
	 */
	private void setCollectsNum(Suit suit, TextView collectNum, ImageView cangImg) {
		collectNum.setText(suit.getCollectionNum());
		if (suit.getIs_collected().equals("0")) {
			cangImg.setImageResource(R.drawable.collected_not);
		}
		if (suit.getIs_collected().equals("1")) {
			cangImg.setImageResource(R.drawable.stroll_collocation_collect);
		}
	}

	/**
	 * has_voted "0" leaves the icons as inflated. "2" shows the down-voted pair; any other nonzero
	 * value shows the up-voted pair.
	 */
	private void setZanNum(Suit suit, TextView up, ImageView zanImg, TextView down, ImageView zannoImg) {
		up.setText(suit.getUp_num());
		down.setText(suit.getDown_num());
		// 已投票的图标与点击时相同
		if (!suit.getHas_voted().equals("0")) {
			zanImg.setImageResource(R.drawable.stroll_collocation_img_zans);
			zannoImg.setImageResource(suit.getHas_voted().equals("2") ? R.drawable.stroll_collocation_img_zanno : R.drawable.stroll_collocation_img_zannos);
		}
	}

	/**
	 * Fills the card from the Suit; the avatar is fetched at 122x122 and its corner argument, 61,
	 * is half that side.
	 */
	private void setCollectNum(Suit suit, TextView zanNum, TextView zanNo, ImageView darenUrl, TextView darenTitle, TextView darenInfo, TextView pingNum, TextView cangNum) {
		zanNum.setText(suit.getUp_num());
		zanNo.setText(suit.getDown_num());
		BitmapUtil.setBitmapCorner(darenUrl, StringUtil.parseImageUrl(suit.getDaren_head(), 122, 122), 61);
		darenTitle.setText(suit.getDaren_nick());
		darenInfo.setText(suit.getIntro());
		pingNum.setText(suit.getCommentNum());
		cangNum.setText(suit.getCollectionNum());
	}

	/**
	 * On ret 0 for an entry not yet voted on, marks it "1", adds one to up_num, redraws the
	 * remembered card and thanks the user.
	 */
	private void parseUp(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		int ret = jsonObject.getInt("ret");
		if (ret == 0) {
			if (suitAdd.getHas_voted().equals("0")) {
				suitAdd.setHas_voted("1");
				suitAdd.setUp_num(String.valueOf(Integer.parseInt(suitAdd.getUp_num()) + 1));
				setZanNum(suitAdd, upNumAdd, upAdd, downNumAdd, downAdd);
				Toast.makeText(getActivity(), "感谢您的投票！", Toast.LENGTH_LONG).show();
			} else if (suitAdd.getHas_voted().equals("1")) {
			}

		}
	}

	/**
	 * Mirrors parseUp, but marks the vote "2" and adds one to down_num instead.
	 */
	private void parseDown(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		int ret = jsonObject.getInt("ret");
		if (ret == 0) {
			if (suitAdd.getHas_voted().equals("0")) {
				suitAdd.setHas_voted("2");
				suitAdd.setDown_num(String.valueOf(Integer.parseInt(suitAdd.getDown_num()) + 1));
				setZanNum(suitAdd, upNumAdd, upAdd, downNumAdd, downAdd);
				Toast.makeText(getActivity(), "感谢您的投票！", Toast.LENGTH_LONG).show();
			} else if (suitAdd.getHas_voted().equals("1")) {
			}

		}
	}
}
