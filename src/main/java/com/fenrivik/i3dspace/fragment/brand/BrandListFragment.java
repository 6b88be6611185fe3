/*
 * Shows all brands in a pull-to-refresh list, fetched a page at a time by POST and delivered back
 * through a handler. onCreateView resets to the first page, builds the request map and sends the
 * first request. Footer and header pulls change start_index in that map and send it again. Each
 * reply goes to parseBrands, which starts a fresh adapter for the first page and otherwise appends
 * to the current one. resetParams rebuilds the map from the logged-in user and reloads from the
 * first page.
 */
package com.fenrivik.i3dspace.fragment.brand;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrivik.i3dspace.MyFragment;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.adapter.BrandListAdapter;
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.constant.HttpParamsConstant;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.fenrivik.i3dspace.entity.Brand;
import com.fenrivik.i3dspace.json.ParseBrand;
import com.fenrivik.i3dspace.util.HttpUtil;
import com.fenrivik.i3dspace.util.TipUtil;
import com.fenrivik.i3dspace.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 品牌列表 视图
 */
public class BrandListFragment extends MyFragment {



    private ListView listView;
    /**
     * Handles only the brand-list message. arg1 carries the start index the reply belongs to, and
     * a JSON failure shows a failure toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MessageIdConstant.BRAND_GET_LIST) {
                try {
                    parseBrands(msg.obj.toString(), msg.arg1);
                } catch (JSONException e) {
                    e.printStackTrace();
                    TipUtil.showToast(getActivity(), "获取达人列表失败");
                }
            }
        }
    };
    private ArrayList<Brand> brandList;
    private PullToRefreshView pullView;
    private String userId = "";
    BrandListAdapter brandListAdapter;
    private HashMap<String, Object> params;
    private int countOnePage = 8;
    private int startIndex = 0;

    public BrandListFragment() {
        // Required empty public constructor
    }

    /**
     * Factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment BrandListFragment.
     */
    public static BrandListFragment newInstance() {
        return new BrandListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_pull_list, null);
        listView = (ListView) view.findViewById(R.id.fragment_pull_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        if (AppConstant.user != null)
            userId = AppConstant.user.getId();
        // Parameters for all brands, from the first page with 8 per page, also when the view is
        // made again after paging. An empty user id is sent when no user is logged in.
        startIndex = 0;
        params = HttpParamsConstant.getBrandListParams(userId, "all", startIndex, countOnePage);
        initPullView();
        getBrandList();
        return view;
    }

    /**
     * Writes into the shared map; callers then send it with getBrandList.
     */
    private void setBrandListParams(int startIndex) {
        params.put("start_index", startIndex);
    }

    /**
     * Requires a logged-in user, since the id is read from AppConstant.user without a check. The
     * map is built with the current startIndex, then start_index is overwritten with 0, so the
     * request always asks for the first page and its reply replaces the adapter.
     */
    public void resetParams(){
        params = HttpParamsConstant.getBrandListParams(AppConstant.user.getId(), "all", startIndex, countOnePage);
        startIndex = 0;
        setBrandListParams(startIndex);
        getBrandList();
    }

    private void initPullView() {
        pullView = (PullToRefreshView) view.findViewById(R.id.fragment_list_pullview);
        pullView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                pullView.onFooterRefreshComplete();
                // Next page: start index grows by countOnePage, e.g. 0, 8, 16; with no first page
                // yet, the pull asks for it again.
                if (brandListAdapter != null) {
                    startIndex += countOnePage;
                }
                setBrandListParams(startIndex);
                getBrandList();
            }
        });
        pullView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                pullView.onHeaderRefreshComplete();
                // Back to the first page; the reply makes a new adapter in place of the old one.
                startIndex = 0;
                setBrandListParams(startIndex);
                getBrandList();
            }
        });
    }

    private void getBrandList() {
        HttpUtil.postHttpResponse(params, handler, MessageIdConstant.BRAND_GET_LIST);
    }

    /**
     * startIndex is the start_index this reply was asked for.
     */
    private void parseBrands(String json, int startIndex) throws JSONException {
        // Only a first-page reply creates the adapter; later pages append to it through addBrands.
        if (startIndex == 0) {
            brandList = new ArrayList<Brand>();
            brandListAdapter = new BrandListAdapter(getActivity());
            listView.setAdapter(brandListAdapter);
        }
        // Stops both the footer and the header indicator for any reply that parses this far.
        pullView.onFooterRefreshComplete();
        pullView.onHeaderRefreshComplete();
        brandListAdapter.addBrands(ParseBrand.parseBrands(json));
    }

}
