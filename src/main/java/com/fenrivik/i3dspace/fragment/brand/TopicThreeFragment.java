/*
 * Shows a pull-to-refresh list of products fetched page by page with the request map handed to
 * newCollectionFragment, and uses the first product of the first page as a banner image above the
 * list. Each request goes out through HttpUtil.postHttpResponse with message code 10056, and the
 * reply arrives on the handler, which passes the body text and msg.arg1 to parseProducts.
 * startIndex and the start_index entry of params always move together: footer pulls advance both
 * by countOnePage, while header pulls and view creation reset both to 0. A reply for index 0
 * replaces the list and adapter, and any other reply is appended to them.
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
import com.fenrivik.i3dspace.adapter.TopicThreeAdapter;
import com.fenrivik.i3dspace.entity.Product;
import com.fenrivik.i3dspace.json.ParseProducts;
import com.fenrivik.i3dspace.util.BitmapUtil;
import com.fenrivik.i3dspace.util.HttpUtil;
import com.fenrivik.i3dspace.util.TipUtil;
import com.fenrivik.i3dspace.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class TopicThreeFragment extends MyFragment {
    /**
     * Inflated again with each view and added as the list's header; headImage inside it shows the
     * first product's icon.
     */
    private View headView;
    private ListView listView;
    private Product product;
    private PullToRefreshView pullView;
    /**
     * Null until a first-page reply arrives; after that it holds that page minus its first product
     * when it had one, and grows with each later page.
     */
    private ArrayList<Product> products;
    private ImageView headImage;
    TopicThreeAdapter topicThreeAdapter;

    private HashMap<String, Object> params;
    private int countOnePage;
    private int startIndex;

    /**
     * Uses the Looper of the thread that constructs the fragment; only the what value 10056, the
     * same code passed in getGoods, is handled, and other codes are ignored.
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
     * The map is kept by reference, so the start_index writes made by this fragment also change
     * the caller's map; it must not be null, because init writes into it straight away.
     */
    public static TopicThreeFragment newCollectionFragment(
            HashMap<String, Object> params) {
        TopicThreeFragment fragment = new TopicThreeFragment();
        fragment.params = params;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The list view must exist before init(), because initView looks the list up inside this
        // inflated view.
        view = inflater.inflate(R.layout.fragment_pull_list, null);
        headView = inflater.inflate(R.layout.brand_img_view1_head, null);
        headImage = (ImageView) headView
                .findViewById(R.id.brand_img_view1_imageview);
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
        // The header is added here, before parseProducts ever calls setAdapter, which older
        // ListView versions require for header views.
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
     * Both refresh indicators are closed first, so they stop even when parsing throws. startIndex
     * is the start_index this reply was asked for.
     */
    private void parseProducts(String result, int startIndex) {
        pullView.onFooterRefreshComplete();
        pullView.onHeaderRefreshComplete();
        try {
            if (startIndex == 0) {
                // the first product supplies the header image
                products = ParseProducts.parseProducts(result);
                // An empty page has no product for the header.
                if (!products.isEmpty()) {
                    product = products.get(0);
                    // The header product is taken out so it does not also appear as a row.
                    products.remove(0);
                    LinearLayout.LayoutParams zhuanti_imgLayoutParams = (LinearLayout.LayoutParams) headImage
                            .getLayoutParams();
                    // Keeps a 588:200 width-to-height ratio for an image 26 pixels narrower than
                    // the screen; with screenWidth 1080 the height is 1054 * 200 / 588 = 358 after
                    // integer division.
                    zhuanti_imgLayoutParams.height = (MyActivity.screenWidth - 26)
                            * 200 / 588;
                    headImage.setLayoutParams(zhuanti_imgLayoutParams);
                    BitmapUtil.setBitmap(headImage, product.getIconUrl(),
                            MyActivity.screenWidth - 26,
                            zhuanti_imgLayoutParams.height);
                }
                // A fresh adapter on each first-page reply drops the rows of earlier pages, which
                // is how a header pull clears the list.
                topicThreeAdapter = new TopicThreeAdapter(getActivity(),
                        products);
                listView.setAdapter(topicThreeAdapter);
            } else {
                // Later pages are appended to the existing list.
                products.addAll(ParseProducts.parseProducts(result));
                topicThreeAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            // A JSONException leaves products and the adapter as they were, since products is
            // assigned only after parsing succeeds; a toast reports the failure.
            e.printStackTrace();
            TipUtil.showToast(getActivity(), "获取商品失败");
        }
    }

    private void initPullView() {
        pullView = (PullToRefreshView) view
                .findViewById(R.id.fragment_list_pullview);
        pullView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // The indicator is closed at once, and parseProducts closes it again when the
                // reply comes in.
                pullView.onFooterRefreshComplete();
                // Moves forward by one page of 8; the next request asks from index 8, 16 and so
                // on. With no first page yet, the pull asks for it again.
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
                // Going back to 0 makes the reply rebuild the list and reload the header image.
                startIndex = 0;
                setCollectionParams(startIndex);
                getGoods();

            }
        });

    }

}
