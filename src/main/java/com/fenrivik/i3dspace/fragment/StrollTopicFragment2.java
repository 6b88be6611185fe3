/*
 * Shows a pull-to-refresh list of brand topics with a grid of brands above it as a list header,
 * loaded page by page through a POST request. onCreateView builds the request map, wires the pull
 * listeners and sends the first request. Each reply comes back to the handler, which passes its
 * body and arg1 to parseStrollTopics. The start index and the params map are shared by the pull
 * listeners and the request method, so a pull must update start_index before getStrollTopicList
 * sends the map. A reply for start index 0 replaces both lists and both adapters; any other reply
 * adds to them.
 */
package com.fenrivik.i3dspace.fragment;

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
import com.fenrivik.i3dspace.adapter.BrandQiangAdapter;
import com.fenrivik.i3dspace.adapter.BrandTopicListAdapter;
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.constant.HttpParamsConstant;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.fenrivik.i3dspace.entity.Brand;
import com.fenrivik.i3dspace.entity.BrandTopic;
import com.fenrivik.i3dspace.json.ParseBrand;
import com.fenrivik.i3dspace.util.HttpUtil;
import com.fenrivik.i3dspace.util.TipUtil;
import com.fenrivik.i3dspace.view.MyGridView;
import com.fenrivik.i3dspace.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 浏览品牌专题
 */
public class StrollTopicFragment2 extends MyFragment {


    private ListView listView;
    /**
     * Bound to the looper of the thread that creates the fragment. Only the topic-list message id
     * is handled, and a JSON failure while parsing shows a failure toast instead of changing the
     * lists.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MessageIdConstant.TOPIC_GET_LIST_BROWSE) {
                try {
                    // arg1 is handed on as the start index, which decides in parseStrollTopics
                    // whether this reply starts a new list.
                    parseStrollTopics(msg.obj.toString(), msg.arg1);
                } catch (JSONException e) {
                    e.printStackTrace();
                    TipUtil.showToast(getActivity(), "获取专题列表失败");
                }
            }
        }
    };
    private PullToRefreshView pullView;
    private String userId = "";
    private BrandTopicListAdapter brandTopicListAdapter;
    private HashMap<String, Object> params;
    /**
     * Page size, sent as the count and added to startIndex on each footer pull.
     */
    private int countOnePage = 8;
    private int startIndex = 0;
    private BrandQiangAdapter qiangAdapter;
    private ArrayList<BrandTopic> brandTopics = new ArrayList<>();
    private ArrayList<Brand> brands = new ArrayList<>();
    private MyGridView qiangGrid;
    private View headView;

    public StrollTopicFragment2() {
        // Required empty public constructor
    }

    /**
     * Factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment StrollTopicFragment2.
     */
    public static StrollTopicFragment2 newInstance() {
        return new StrollTopicFragment2();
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
        // The map is built once per created view, and afterwards only its start_index entry
        // changes, so the user id and page size stay as they were at this point.
        params = HttpParamsConstant.getStrollTopicListParams(userId, startIndex, countOnePage);
        initPullView();
        headView = inflater.inflate(R.layout.brand_view_qiang, null);
        qiangGrid = (MyGridView) headView.findViewById(R.id.brand_view_qiang_grid);
        // The header holding the brand grid is added here, before any reply sets the list adapter.
        listView.addHeaderView(headView);
        getStrollTopicList();
        return view;
    }

    /**
     * Changes the shared map in place; the next getStrollTopicList call sends it.
     */
    private void setTopicListParams(int startIndex) {
        params.put("start_index", startIndex);
    }

    private void initPullView() {
        pullView = (PullToRefreshView) view.findViewById(R.id.fragment_list_pullview);
        pullView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                pullView.onFooterRefreshComplete();
                // Each footer pull moves on by one page, e.g. start index 0, then 8, then 16;
                // with no first page yet, the pull asks for it again.
                if (brandTopicListAdapter != null) {
                    startIndex += countOnePage;
                }
                setTopicListParams(startIndex);
                getStrollTopicList();
            }
        });
        pullView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                pullView.onHeaderRefreshComplete();
                // A header pull goes back to the first page, whose reply rebuilds the lists and
                // adapters.
                startIndex = 0;
                setTopicListParams(startIndex);
                getStrollTopicList();
            }
        });
    }

    private void getStrollTopicList() {
        HttpUtil.postHttpResponse(params, handler, MessageIdConstant.TOPIC_GET_LIST_BROWSE);
    }

    /**
     * startIndex is the start_index this reply was asked for.
     */
    private void parseStrollTopics(String json, int startIndex) throws JSONException {
        // A first page drops everything shown: new lists, the brand topic map on ParseBrand
        // cleared, and new adapters built over the new lists. Later pages reuse the adapters made
        // here.
        if (startIndex == 0) {
            brandTopics = new ArrayList<>();
            brands = new ArrayList<>();
            ParseBrand.brandTopicMap.clear();
            brandTopicListAdapter = new BrandTopicListAdapter(getActivity(), brandTopics);
            listView.setAdapter(brandTopicListAdapter);

            qiangAdapter = new BrandQiangAdapter(getActivity(), brands);
            qiangGrid.setAdapter(qiangAdapter);


        }
        // Both refresh indicators are stopped, whichever pull led to this reply.
        pullView.onFooterRefreshComplete();
        pullView.onHeaderRefreshComplete();


        // Parsing adds into the same lists the adapters were given, so the two notify calls below
        // make the new rows appear.
        ParseBrand.parseBrandTopic(json, brands, brandTopics);

        qiangAdapter.notifyDataSetChanged();
        brandTopicListAdapter.notifyDataSetChanged();
    }

}
