/*
 * Shows a pull-to-refresh list of products for a topic, with the first product of the first page
 * shown as a large image in a list header. The caller's request map comes in through
 * newCollectionFragment. init writes start_index into that map, and the footer and header pulls
 * change it before getGoods posts it again. Replies come back to the handler under a fixed message
 * id and go to parseProducts. That method either starts the list and header from a first page or
 * appends to the list.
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
import com.fenrivik.i3dspace.adapter.TopicFiveAdapter;
import com.fenrivik.i3dspace.entity.Product;
import com.fenrivik.i3dspace.json.ParseProducts;
import com.fenrivik.i3dspace.util.BitmapUtil;
import com.fenrivik.i3dspace.util.HttpUtil;
import com.fenrivik.i3dspace.util.TipUtil;
import com.fenrivik.i3dspace.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 品牌专题五
 */
public class TopicFiveFragment extends MyFragment {

    /**
     * Both are set in init each time the view is created, and so is the start_index of params, so a
     * recreated view starts again at the first page.
     */
    private int startIndex;
    private int countOnePage;

    private ListView listView;
    private HashMap<String, Object> params;
    private ArrayList<Product> products;
    private Product product;
    TopicFiveAdapter topicFiveAdapter;
    private PullToRefreshView pullView;

    /**
     * The same message id is passed to the request and checked here, so only replies to getGoods
     * reach parseProducts. arg1 is taken as the start index.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10056) {
                parseProducts(msg.obj.toString(), msg.arg1);
            }
        }
    };

    private ImageView headImage;

    private View headView;

    /**
     * The map is kept as given, not copied, so every start_index write also shows in the caller's
     * map. It must be non-null before the view is created, because init writes to it.
     */
    public static TopicFiveFragment newCollectionFragment(HashMap<String, Object> params) {
        TopicFiveFragment collectionFragment = new TopicFiveFragment();
        collectionFragment.params = params;
        return collectionFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_pull_list, null);
        // The header is inflated once per created view and added to the list in initView, before
        // any reply sets an adapter.
        headView = inflater.inflate(R.layout.stroll_special_2_head, null);
        headImage = (ImageView) headView.findViewById(R.id.stroll_special_2_head_icon);
        init();
        return view;
    }

    private void init() {
        countOnePage = 8;
        startIndex = 0;
        // Needs the map from newCollectionFragment; without one this write fails.
        setCollectionParams(startIndex);
        initView();
        initAction();
    }

    private void initView() {
        listView = (ListView) view.findViewById(R.id.fragment_pull_list);
        listView.addHeaderView(headView);
        initPullView();
    }

    private void getGoods() {
        HttpUtil.postHttpResponse(params, handler,
                10056);
    }

    private void initAction() {
        getGoods();
    }

    private void setCollectionParams(int startIndex) {
        params.put("start_index", startIndex);
    }

    /**
     * startIndex is the start_index this reply was asked for.
     */
    private void parseProducts(String json, int startIndex) {
        // Both indicators stop for every reply, including one that then fails to parse.
        pullView.onFooterRefreshComplete();
        pullView.onHeaderRefreshComplete();
        try {
            if (startIndex == 0) {
                // The first product supplies the header image; the rest fill the list
                products = ParseProducts.parseProducts(json);
                // The first item of a page that has one is shown only as the header image and is
                // removed from the list.
                if (!products.isEmpty()) {
                    product = products.get(0);
                    products.remove(0);
                    LinearLayout.LayoutParams zhuanti_imgLayoutParams = (LinearLayout.LayoutParams) headImage.getLayoutParams();
                    // The height keeps a 640 by 300 shape over the screen width. For example, a
                    // 720 pixel screen gives 720 * 300 / 640 = 337 after integer division, and the
                    // bitmap is asked for at the width minus 26, here 694.
                    zhuanti_imgLayoutParams.height = MyActivity.screenWidth * 300 / 640;
                    headImage.setLayoutParams(zhuanti_imgLayoutParams);
                    BitmapUtil.setBitmap(headImage,
                            product.getIconUrl(), MyActivity.screenWidth - 26, zhuanti_imgLayoutParams.height);
                }
                // Later pages are added to this same products list, and then this adapter is
                // notified.
                topicFiveAdapter = new TopicFiveAdapter(getActivity(), products);
                listView.setAdapter(topicFiveAdapter);
            } else {
                // Expects a first page to have set products and the adapter already. Later pages
                // skip the header step, so their first item stays in the list.
                products.addAll(ParseProducts.parseProducts(json));
                topicFiveAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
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
                // Each footer pull requests the next 8 products by moving start_index forward one
                // page; with no first page yet, the pull asks for it again.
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
                // Going back to 0 makes the next reply rebuild the header image and set a new
                // adapter.
                startIndex = 0;
                setCollectionParams(startIndex);
                getGoods();
            }
        });
    }

}
