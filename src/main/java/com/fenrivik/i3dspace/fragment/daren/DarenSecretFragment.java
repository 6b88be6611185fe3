/*
 * Shows a pull-to-refresh list of secrets requested with the darenId and type given to
 * newDarenSecretFragment, eight per page. onCreateView builds the request map from those values
 * and the current startIndex and starts the first fetch. Footer pulls advance start_index by
 * countOnePage and header pulls reset it to 0. Replies with code SECRET_GET_LIST_GOODS go through
 * the handler to parseDarenSecrets, which appends each page to secrets and hands the whole list to
 * the adapter again.
 */
package com.fenrivik.i3dspace.fragment.daren;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenrivik.i3dspace.MyFragment;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.adapter.DaRenListAdapter;
import com.fenrivik.i3dspace.adapter.SecretListAdapter;
import com.fenrivik.i3dspace.constant.HttpParamsConstant;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.fenrivik.i3dspace.entity.Secret;
import com.fenrivik.i3dspace.json.ParseSecret;
import com.fenrivik.i3dspace.util.HttpUtil;
import com.fenrivik.i3dspace.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class DarenSecretFragment extends MyFragment {
    private ListView listView;
    private PullToRefreshView pullView;
    private ArrayList<Secret> secrets;
    SecretListAdapter secretListAdapter;
    DaRenListAdapter daRenListAdapter;
    private HashMap<String, Object> params;
    /**
     * Only SECRET_GET_LIST_GOODS replies are handled; a JSONException is printed and nothing is
     * shown to the user.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MessageIdConstant.SECRET_GET_LIST_GOODS) {
                try {
                    parseDarenSecrets(msg.obj.toString(), msg.arg1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * With no factory call these defaults apply: an empty id and type "all".
     */
    private String darenId = "";// 达人id
    private String type = "all";
    private int countOnePage = 8;// 每次获取的数量
    private int startIndex = 0;// 当前获取的起始位置


    /**
     * The id and type are stored on the instance and read when onCreateView builds the request
     * map.
     */
    public static DarenSecretFragment newDarenSecretFragment(String darenId, String type) {
        DarenSecretFragment darenSecretFragment = new DarenSecretFragment();
        darenSecretFragment.darenId = darenId;
        darenSecretFragment.type = type;
        return darenSecretFragment;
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
        // Built from startIndex as it stands, which is 0 for a newly made fragment.
        params = HttpParamsConstant.getDarenSecretParams(type, darenId, startIndex, countOnePage);
        initPullView();
        getDarenSecret();
        return view;
    }


    private void setDarenSecretParams(int startIndex) {
        params.put("start_index", startIndex);
    }

    private void initPullView() {
        pullView = (PullToRefreshView) view
                .findViewById(R.id.fragment_list_pullview);
        pullView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                pullView.onFooterRefreshComplete();
                // Advances by one page of 8; with no first page yet, the pull asks for it again.
                if (secrets != null) {
                    // Moves forward by one page of 8, so requests ask from 8, 16 and so on.
                    startIndex += countOnePage;
                }
                setDarenSecretParams(startIndex);
                getDarenSecret();
            }
        });
        pullView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                pullView.onHeaderRefreshComplete();
                startIndex = 0;
                setDarenSecretParams(startIndex);
                getDarenSecret();
            }
        });
    }

    private void getDarenSecret() {
        HttpUtil.postHttpResponse(params, handler,
                MessageIdConstant.SECRET_GET_LIST_GOODS);
    }

    /**
     * startIndex is the start_index this reply was asked for.
     */
    private void parseDarenSecrets(String result, int startIndex) throws JSONException {
        if (startIndex == 0) {
            secrets = new ArrayList<Secret>();
            // The adapter is not given the list here; resetSecrets at the end of this method
            // supplies it after each page.
            secretListAdapter = new SecretListAdapter(
                    getActivity());
            listView.setAdapter(secretListAdapter);
        }
        // The indicators are closed before parsing, so they stop even when ParseSecret throws.
        pullView.onFooterRefreshComplete();
        pullView.onHeaderRefreshComplete();
        if (darenId.equals("")) {
            secrets.addAll(ParseSecret.parseSecrets(result));
        } else {
            secrets.addAll(ParseSecret.parseSecrets(result));
        }
        // The whole accumulated list is passed again after each page; for example, after two pages
        // of 8 the adapter receives all 16.
        secretListAdapter.resetSecrets(secrets);
    }
}
