/*
 * Lists daren entries in a pull-to-refresh list, twenty per request, and opens a daren's zone when
 * a row is tapped. setDarenListByUserState builds the request map from the signed-in user's id, or
 * an empty id when AppConstant.user is null, and loads the first page. Footer and header pulls
 * then move start_index in that map forward by countOnePage or back to 0. Replies with code
 * DAREN_GET_LIST reach parseDarens through the handler, where index 0 starts a new list and
 * adapter and every page is appended. setDarenState passes a state change for one daren on to the
 * adapter.
 */
package com.fenrivik.i3dspace.fragment.daren;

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
import com.fenrivik.i3dspace.adapter.DaRenListAdapter;
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.constant.HttpParamsConstant;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.fenrivik.i3dspace.entity.Daren;
import com.fenrivik.i3dspace.json.ParseDaren;
import com.fenrivik.i3dspace.util.ActivityUtil;
import com.fenrivik.i3dspace.util.HttpUtil;
import com.fenrivik.i3dspace.util.TipUtil;
import com.fenrivik.i3dspace.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class DarenListFragment extends MyFragment {
    private ListView listView;
    private PullToRefreshView pullView;
    private ArrayList<Daren> darenList;
    DaRenListAdapter daRenListAdapter;
    private HashMap<String, Object> params;
    /**
     * Only DAREN_GET_LIST replies are handled; JSON failures thrown by parseDarens are caught here
     * and shown as a toast.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MessageIdConstant.DAREN_GET_LIST) {
                try {
                    parseDarens(msg.obj.toString(), msg.arg1);
                } catch (JSONException e) {
                    e.printStackTrace();
                    TipUtil.showToast(getActivity(), "获取达人列表失败");
                }
            }
        }

    };


    /**
     * Empty when no user is signed in; refreshed each time setDarenListByUserState runs.
     */
    private String userId = "";
    private int countOnePage = 20;// 每次获取达人数量
    private int startIndex = 0;// 当前获取达人起始位置

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment DarenListFragment.
     */
    public static DarenListFragment newInstance() {
        return new DarenListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_pull_list, null);
        listView = (ListView) view.findViewById(R.id.fragment_pull_list);
        // The list has no header view, so position indexes darenList directly; tapping a row opens
        // the zone for that daren's id.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ActivityUtil.toDarenZone(getActivity(), darenList.get(position).getId());
            }
        });
        initPullView();
        setDarenListByUserState();
        return view;
    }

    /**
     * Can be called again from outside to reload from index 0 with the current user's id; for
     * example, after paging to startIndex 40 it goes back to 0 and sends a newly built map.
     */
    public void setDarenListByUserState() {
        if (AppConstant.user != null) {
            userId = AppConstant.user.getId();
        } else {
            userId = "";
        }
        startIndex = 0;
        // A new map from HttpParamsConstant replaces params, so later start_index writes from the
        // pull listeners go into this one.
        params = HttpParamsConstant.getDarenListParams(userId, "all",
                startIndex, countOnePage);
        getDarenList();
    }

    private void setDarenListParams(int startIndex) {
        params.put("start_index", startIndex);
    }

    private void initPullView() {
        pullView = (PullToRefreshView) view
                .findViewById(R.id.fragment_list_pullview);
        pullView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                pullView.onFooterRefreshComplete();
                // Advances by one page of 20; with no first page yet, the pull asks for it again.
                if (darenList != null) {
                    // Moves forward by one page of 20, so requests ask from 20, 40 and so on.
                    startIndex += countOnePage;
                }
                setDarenListParams(startIndex);
                getDarenList();
            }
        });
        pullView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                pullView.onHeaderRefreshComplete();
                startIndex = 0;
                setDarenListParams(startIndex);
                getDarenList();
            }
        });
    }

    private void getDarenList() {
        HttpUtil.postHttpResponse(params, handler,
                MessageIdConstant.DAREN_GET_LIST);
    }


    /**
     * startIndex is the start_index this reply was asked for.
     */
    private void parseDarens(String result, int startIndex) throws JSONException {
        if (startIndex == 0) {
            // A new list and adapter on an index-0 reply drop the rows of earlier pages, which is
            // how a header pull or a reload clears the list.
            darenList = new ArrayList<Daren>();
            daRenListAdapter = new DaRenListAdapter(getActivity(),
                    darenList);
            listView.setAdapter(daRenListAdapter);
        }
        // The indicators are closed before parsing, so they stop even when ParseDaren throws.
        pullView.onFooterRefreshComplete();
        pullView.onHeaderRefreshComplete();
        darenList.addAll(ParseDaren.parseDarens(result));
        daRenListAdapter.notifyDataSetChanged();
    }

    /**
     * Ignored when state is null or before the first reply has created the adapter.
     */
    public void setDarenState(String darenId, String state) {
        if (state != null) {
            if (daRenListAdapter != null) {
                daRenListAdapter.setDarenState(darenId, state);
            }
        }
    }

}
