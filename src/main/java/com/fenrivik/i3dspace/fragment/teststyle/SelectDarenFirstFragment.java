/*
 * Shows a paged list of users from the server in a pull-to-refresh list, and tapping a row opens
 * that user's zone through ActivityUtil.toDarenZone. onCreateView builds one params map and reuses
 * it for every request, changing only start_index. Pulling the header resets start_index to 0, and
 * pulling the footer moves it forward by countOnePage. Each request posts through HttpUtil with
 * handler as the reply target. handler passes each reply to parseDarens, which starts a new list
 * and adapter for index 0 and otherwise appends to the current list.
 */
package com.fenrivik.i3dspace.fragment.teststyle;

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
import com.fenrivik.i3dspace.adapter.ListSelectDarenAdapter;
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

public class SelectDarenFirstFragment extends MyFragment {

	private ListView listView;
	private ArrayList<Daren> darenList;
	/**
	 * Built once in onCreateView; only start_index is rewritten later, so the user id, "all" and
	 * the page size stay as first set.
	 */
	private HashMap<String, Object> params;
	private PullToRefreshView pullView;
	ListSelectDarenAdapter listSelectDarenAdapter;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.arg1 is taken as the page index. A parse error only shows a toast, and nothing
			// is retried.
			if (msg.what == MessageIdConstant.DAREN_GET_LIST) {
				try {
					parseDarens(msg.obj.toString(), msg.arg1);
				} catch (JSONException e) {
					e.printStackTrace();
					TipUtil.showToast(getActivity(), "获取达人列表失败");
				}
			}
		};
	};
	private String userId = "";
	/**
	 * Used both as the request's page size and as the footer step.
	 */
	private int countOnePage = 8;
	private int startIndex = 0;

	public static SelectDarenFirstFragment newInstance() {
		return new SelectDarenFirstFragment();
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
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes darenList directly, because the adapter was built on that same
				// list.
				ActivityUtil.toDarenZone(getActivity(), darenList.get(position).getId());
			}
		});
		// Without a signed-in user, userId stays "" and is sent that way.
		if (AppConstant.user != null) {
			userId = AppConstant.user.getId();
		}
		params = HttpParamsConstant.getDarenListParams(userId, "all",
				startIndex, countOnePage);

		initPullView();
		getDarenList();
		return view;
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
				// startIndex is advanced before the request, for example 0, then 8, then 16; with
				// no first page yet, the pull asks for it again.
				if (darenList != null) {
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
				// The assignment resets the field in the same statement that writes the parameter,
				// so the next footer pull continues from 8.
				setDarenListParams(startIndex = 0);
				getDarenList();
			}
		});
	}

	private void getDarenList() {
		HttpUtil.postHttpResponse(params, handler, MessageIdConstant.DAREN_GET_LIST);
	}

	/**
	 * startIndex is the start_index this reply was asked for, so a page is placed where it was
	 * asked for, whatever was pulled since.
	 */
	private void parseDarens(String rs, int startIndex) throws JSONException {
		// A reply for index 0 replaces both the list and the adapter, so a header refresh drops
		// pages loaded earlier instead of appending to them.
		if (startIndex == 0) {
			darenList = new ArrayList<Daren>();
			listSelectDarenAdapter = new ListSelectDarenAdapter(getActivity(),
					darenList);
			listView.setAdapter(listSelectDarenAdapter);
		}
		// Both indicators are ended on every reply, whichever pull started the request.
		pullView.onFooterRefreshComplete();
		pullView.onHeaderRefreshComplete();
		darenList.addAll(ParseDaren.parseDarens(rs));
		listSelectDarenAdapter.notifyDataSetChanged();
	}
}
