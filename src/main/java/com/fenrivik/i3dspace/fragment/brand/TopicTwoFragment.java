/*
 * Shows a pull-to-refresh list of products paged through the caller's request map, eight rows per
 * step. Requests go out through HttpUtil.postHttpResponse with code 10056 and come back on the
 * handler, which hands the body and msg.arg1 to parseProducts. Footer pulls raise startIndex and
 * the map's start_index by countOnePage, while header pulls and each new view reset both to 0. A
 * reply for index 0 starts a new list and adapter, and the products of every reply are appended to
 * the current list.
 */
package com.fenrivik.i3dspace.fragment.brand;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenrivik.i3dspace.MyFragment;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.adapter.TopicTwoAdapter;
import com.fenrivik.i3dspace.entity.Product;
import com.fenrivik.i3dspace.json.ParseProducts;
import com.fenrivik.i3dspace.util.HttpUtil;
import com.fenrivik.i3dspace.util.TipUtil;
import com.fenrivik.i3dspace.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class TopicTwoFragment extends MyFragment {
    private ListView listView;
    private PullToRefreshView pullView;
    /**
     * Null until a first-page reply; the adapter is built on this same list object, so addAll
     * followed by notifyDataSetChanged is enough to show new rows.
     */
    private ArrayList<Product> products;
    TopicTwoAdapter topicTwoAdapter;

    private HashMap<String, Object> params;
    private int countOnePage;
    private int startIndex;

    /**
     * Only what value 10056, the code getGoods sends with each request, is handled; body text and
     * msg.arg1 go to parseProducts.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case 10056:
                    parseProducts(msg.obj.toString(), msg.arg1);

                    break;

                default:
                    break;
            }
        }

    };

    /**
     * The map is kept by reference, so later start_index writes also change the caller's map; it
     * must not be null, as init writes into it at once.
     */
    public static TopicTwoFragment newCollectionFragment(
            HashMap<String, Object> params) {
        TopicTwoFragment fragment = new TopicTwoFragment();
        fragment.params = params;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout must be inflated before init, because initView and initPullView look their
        // views up inside it.
        view = inflater.inflate(R.layout.fragment_pull_list, null);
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
    private void parseProducts(String result, int startIndex) {
        pullView.onFooterRefreshComplete();
        pullView.onHeaderRefreshComplete();
        try {
            if (startIndex == 0) {
                // The empty list and adapter are set before parsing, so a first-page reply that
                // fails to parse still leaves the list empty rather than showing the earlier rows.
                products = new ArrayList<Product>();
                topicTwoAdapter = new TopicTwoAdapter(getActivity(), products);
                listView.setAdapter(topicTwoAdapter);
            }
            products.addAll(ParseProducts.parseProducts(result));
            topicTwoAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            // The failure is printed and reported with a toast; the list keeps whatever it held
            // before this reply.
            TipUtil.showToast(getActivity(), "获取商品失败");
        }
    }

    private void initPullView() {
        pullView = (PullToRefreshView) view
                .findViewById(R.id.fragment_list_pullview);
        pullView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // The indicator is closed at once; parseProducts closes it again once the reply
                // arrives.
                pullView.onFooterRefreshComplete();
                // Moves forward by one page of 8 items; with no first page yet, the pull asks
                // for it again.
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
                // A reply for index 0 replaces the list, so a header pull shows the first page
                // again.
                startIndex = 0;
                setCollectionParams(startIndex);
                getGoods();

            }
        });

    }

}
