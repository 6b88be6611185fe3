/*
 * Shows one user's shares as a two-column waterfall, loaded from the server in pages of 8.
 * initAction builds the request params for index 0 and posts them; each reply reaches handler as
 * SHARE_GET_LIST, and parseShares either restarts the list or appends to it and then lays out the
 * new page through addSharesWaterFallItem. Pulling down reloads from index 0, and pulling up asks
 * for the next page by changing start_index in the shared params map. When the logged-in user owns
 * the list, a long press offers deletion, and a successful delete reloads from index 0.
 */
package com.fenrivik.i3dspace.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrivik.i3dspace.MyActivity;
import com.fenrivik.i3dspace.MyFragment;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.activity.SharePicOrSuitActivity;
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
import com.fenrivik.i3dspace.view.PullToRefreshView.OnFooterRefreshListener;
import com.fenrivik.i3dspace.view.PullToRefreshView.OnHeaderRefreshListener;
import com.fenrivik.i3dspace.waterfall.ImageLoaderTask;
import com.fenrivik.i3dspace.waterfall.TaskParam;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MineSharesWaterFallFragment extends MyFragment {

    private LinearLayout sharesContainer;
    /**
     * Column width in pixels, (screenWidth - 10) / 2; for example a width of 720 gives 355.
     */
    private int itemWidth;
    /**
     * One LinearLayout per column; each item goes to the column at its index % 2.
     */
    private ArrayList<LinearLayout> sharesItems;
    private String userId;
    /**
     * The start_index of the page last requested; a pull-up moves it forward by countOnePage.
     */
    private int startIndex;
    private int countOnePage;
    private PullToRefreshView pullView;
    View shareView;
    /**
     * Built once for each user; between requests only start_index is rewritten.
     */
    private HashMap<String, Object> params;
    /**
     * Every share loaded since the last index-0 reply, in order, so each page's position in the
     * list equals its start index; it stays null until the first reply.
     */
    private ArrayList<Share> shares;
    private int sharesColumn = 2;


    /**
     * userId is kept in the arguments, which a fragment the system recreates gets back.
     */
    public static MineSharesWaterFallFragment newCollectionFragment(String userId) {
        MineSharesWaterFallFragment shareFragment = new MineSharesWaterFallFragment();
        Bundle arguments = new Bundle();
        arguments.putString("userId", userId);
        shareFragment.setArguments(arguments);
        return shareFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The arguments must hold userId, so the fragment has to be created through
        // newCollectionFragment.
        userId = getArguments().getString("userId");
        view = inflater.inflate(R.layout.fragment_waterfall_mine_share, null);
        init();
        return view;
    }

    private void init() {
        // The page size and first index must be set before initAction builds the params from them.
        countOnePage = 8;
        startIndex = 0;
        initView();
        initAction();
    }

    private void initView() {
        view.findViewById(R.id.mine_share).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),
                                SharePicOrSuitActivity.class);
                        intent.putExtra("picState", 1);
                        startActivity(intent);

                    }
                });
        initSharesWaterFallView();
    }

    /**
     * Posts the current params; the reply reaches handler with what set to SHARE_GET_LIST.
     */
    private void getShares() {
        HttpUtil.postHttpResponse(params, handler,
                MessageIdConstant.SHARE_GET_LIST);
    }

    private void initAction() {
        params = HttpParamsConstant
                .getShareListParams(userId, startIndex,
                        countOnePage);
        getShares();
    }

    /**
     * Rebuilds the params for the user now logged in and reloads from the first page.
     */
    public void resetParams() {
        // Requires a logged-in user, because getId is called on AppConstant.user.
        userId = AppConstant.user.getId();
        getArguments().putString("userId", userId);
        params = HttpParamsConstant
                .getShareListParams(userId, startIndex,
                        countOnePage);
        // The params above were built with the old startIndex, so start_index is overwritten with
        // 0 here before the request goes out.
        startIndex = 0;
        setCollectionParams(0);
        getShares();
    }

    /**
     * Only start_index changes; every other request field stays as initAction built it.
     */
    private void setCollectionParams(int startIndex) {
        params.put("start_index", startIndex);
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // share list
            if (msg.what == MessageIdConstant.SHARE_GET_LIST) {
                parseShares(msg.obj.toString(), msg.arg1);
            }
            // share deleted
            if (msg.what == MessageIdConstant.share_delete) {
                try {
                    JSONObject jsonObject = new JSONObject((String) msg.obj);
                    int ret = jsonObject.getInt("ret");
                    if (ret == 0) {
                        // A successful delete reloads from the first page, so the removed share
                        // disappears from the columns.
                        MineSharesWaterFallFragment.this.startIndex = 0;
                        setCollectionParams(0);
                        getShares();
                    }
                } catch (JSONException e) {
                    // The failure toast appears only when the reply cannot be parsed; a non-zero
                    // ret shows nothing.
                    TipUtil.showToast(getActivity(), "删除失败");

                    e.printStackTrace();
                }
            }
        }

        ;
    };

    /**
     * Index 0 means a fresh load: both columns are cleared and the list is reset, and later pages
     * are appended. startIndex is the start_index this reply was asked for.
     */
    private void parseShares(String json, int startIndex) {
        if (startIndex == 0) {
            for (int i = 0; i < sharesColumn; i++) {
                sharesItems.get(i).removeAllViews();

            }
            shares = new ArrayList<Share>();

        }
        // Both spinners are stopped on every reply, whichever pull started the request.
        pullView.onFooterRefreshComplete();
        pullView.onHeaderRefreshComplete();
        try {
            // shares exists at this point because the first reply always has index 0: the footer
            // listener does not move startIndex forward until shares has been set.
            shares.addAll(ParseShare.parseShares(json));
            // The whole accumulated list is passed along with this page's start, so only the new
            // page is laid out; for example, index 8 lays out entries 8 to 15.
            addSharesWaterFallItem(getActivity(), shares, startIndex, countOnePage,
                    sharesItems, itemWidth, handler);
        } catch (JSONException e) {
            e.printStackTrace();
            TipUtil.showToast(getActivity(), "获取分享失败");
        }
    }

    private void initSharesWaterFallView() {
        pullView = (PullToRefreshView) view
                .findViewById(R.id.waterfall_pullview_mine_share);
        sharesContainer = (LinearLayout) view
                .findViewById(R.id.waterfall_scroll_mine_share);
        itemWidth = (MyActivity.screenWidth - 10) / sharesColumn;
        sharesItems = new ArrayList<LinearLayout>();
        // After this call sharesItems must hold sharesColumn layouts, because parseShares clears
        // that many by index.
        ViewUtil.initWaterFallView(getActivity(), sharesContainer, sharesItems,
                itemWidth, sharesColumn);
        pullView.setOnFooterRefreshListener(new OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                pullView.onFooterRefreshComplete();
                // The next page is requested right away, and the footer spinner is closed at once
                // instead of waiting for the reply; with no first page yet, the pull asks for it
                // again.
                if (shares != null) {
                    startIndex = startIndex + countOnePage;
                }
                setCollectionParams(startIndex);
                getShares();
            }
        });
        pullView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                pullView.onHeaderRefreshComplete();
                // Setting the index back to 0 makes parseShares clear both columns when the reply
                // arrives.
                startIndex = 0;
                setCollectionParams(0);
                getShares();
            }
        });
    }

    /**
     * Lays out shares from index up to index + count - 1 and stops at the end of the list: with 12
     * shares, index 8 and count 8, it adds entries 8 to 11.
     */
    public void addSharesWaterFallItem(final Activity activity,
                                       ArrayList<Share> shares, int index, int count,
                                       ArrayList<LinearLayout> waterfallItems, int itemWidth, Handler handler) {
        int columnCount = waterfallItems.size();
        int sharesCount = shares.size();
        for (int i = index; i < count + index; i++) {
            if (i >= sharesCount) {
                break;
            }
            addShareWaterFallItem(activity, shares, i, waterfallItems, columnCount,
                    itemWidth, handler);
        }
    }

    private void addShareWaterFallItem(final Activity activity,
                                       ArrayList<Share> shares, int index,
                                       ArrayList<LinearLayout> waterfallItems, int column, int itemWidth,
                                       final Handler handler) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // Items are placed in turn across the columns: index 9 with 2 columns goes to column 1.
        int j = index % column;
        LinearLayout columnLayout = waterfallItems.get(j);

        View view = inflater.inflate(R.layout.item_waterfall_good, null);
        View tryOnTextView = view.findViewById(R.id.stroll_hot_item_try_on_tip);
        TextView priceTextView = (TextView) view
                .findViewById(R.id.stroll_hot_item_price);
        ImageView iconImageView = (ImageView) view
                .findViewById(R.id.stroll_hot_item_icon);
        final Share share = shares.get(index);
        // The goods item layout is reused here, with its price and try-on tip hidden.
        priceTextView.setVisibility(View.GONE);
        tryOnTextView.setVisibility(View.GONE);
        int width = share.getWidth();
        int height = share.getHeight();
        ViewGroup.LayoutParams lp = iconImageView.getLayoutParams();
        // The height keeps the share's aspect ratio at column width: 600 by 900 at a width of 355
        // gives 532 after integer division. The share width must not be 0, since it is the
        // divisor.
        lp.height = itemWidth * height / width;
        lp.width = itemWidth;
        iconImageView.setLayoutParams(lp);
        columnLayout.addView(view);
        TaskParam taskParam = new TaskParam();
        // The image URL is requested at the displayed width and height.
        taskParam.setFilename(StringUtil.parseImageUrl(share.getIconUrl(), itemWidth,
                lp.height));
        taskParam.setItemWidth(itemWidth);
        ImageLoaderTask imageLoaderTask = new ImageLoaderTask(iconImageView);
        imageLoaderTask.execute(taskParam);
        // Only the logged-in owner of the shares may delete them.
        if (AppConstant.user != null && AppConstant.user.getId().equals(userId))
            view.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new AlertDialog.Builder(activity)
                            .setTitle("删除分享")
                            .setMessage("您确认删除该分享？")
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                        }
                                    })
                            .setPositiveButton("删除",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            // 点击"删除"按钮之后的操作
                                            HttpUtil.postHttpResponse(HttpParamsConstant.getDeleteShareParams(share.getId()), handler, MessageIdConstant.share_delete);
                                        }
                                    }).show();
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
    }

    /**
     * MineFragment.getSharesFromShare forwards to this method, which reloads the list from its
     * first page.
     */
    public void getSharesFromShare() {

        startIndex = 0;
        setCollectionParams(0);
        getShares();

    }

}
