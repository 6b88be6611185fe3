/*
 * Lists browse topics in a pull-to-refresh ListView under a header view, loading eight per page.
 * onCreateView reads the logged-in user's id and builds the request map starting at 0. It then
 * sets the pull listeners, adds the header and sends the first request. Replies go through the
 * handler to parseStrollTopics: a first page replaces the list and adapter, and any page is
 * appended. Pulling up advances start_index by one page once an adapter exists, and pulling down
 * resets it to 0. Both rewrite the shared map before asking again.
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
import com.fenrivik.i3dspace.adapter.TopicListAdapter;
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.constant.HttpParamsConstant;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.fenrivik.i3dspace.entity.Topic;
import com.fenrivik.i3dspace.json.ParseTopic;
import com.fenrivik.i3dspace.util.HttpUtil;
import com.fenrivik.i3dspace.util.TipUtil;
import com.fenrivik.i3dspace.view.MyGridView;
import com.fenrivik.i3dspace.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class StrollTopicFragment extends MyFragment {
	
	/**
	 * A reply that fails to parse shows a toast saying the topic list could not be loaded, and the
	 * current list is kept.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what==MessageIdConstant.TOPIC_GET_LIST_BROWSE) {
				try {
					parseStrollTopics(msg.obj.toString(), msg.arg1);
				} catch (JSONException e) {
					e.printStackTrace();
					TipUtil.showToast(getActivity(), "获取专题列表失败");
				}
			}
		}
	};
	
	private PullToRefreshView pullView;
	private ListView listView;
	private View headView;
	private MyGridView qiangGrid;
	private TopicListAdapter topicListAdapter;
	private BrandQiangAdapter qiangAdapter;
	private String userId="";
	
	private int countOnePage=8;//一页中加载的条目数
	private int startIndex=0;//加载起始位置
	/**
	 * Replaced by a fresh list on every first-page reply.
	 */
	private ArrayList<Topic> topics=new ArrayList<Topic>();
	/**
	 * Built once in onCreateView; later requests only change its start_index entry.
	 */
	private HashMap<String, Object> params;
	
	public static StrollTopicFragment newInstance(){
		return new StrollTopicFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_pull_list, null);
		listView=(ListView)view.findViewById(R.id.fragment_pull_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});
		if (AppConstant.user!=null) {
			userId=AppConstant.user.getId();
		}
		// Asks for browse topics with an empty second filter, from startIndex 0 with eight per
		// page.
		params = HttpParamsConstant.getTopicListParams("browse", "", startIndex, countOnePage);
		initPullView();
		headView=inflater.inflate(R.layout.brand_view_qiang, null);
		qiangGrid=(MyGridView) headView.findViewById(R.id.brand_view_qiang_grid);
		// The header is added before any adapter is set, because the adapter is only set when the
		// first reply arrives in parseStrollTopics.
		listView.addHeaderView(headView);
		getStrollTopicList();
		return view;
	}
	
	private void setTopicListParams(int start){
		// Only affects the next getStrollTopicList call, which sends this shared map.
		params.put("start_index", start);
	}
	
	private void initPullView(){
		pullView=(PullToRefreshView) view.findViewById(R.id.fragment_list_pullview);
		pullView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				pullView.onFooterRefreshComplete();
				// startIndex is advanced before the request, so the reply is appended instead of
				// replacing the list; with no first page yet, the pull asks for it again.
				if (topicListAdapter!=null) {
					// The adapter only exists after a first page arrives, so it marks whether to
					// advance.
					startIndex+=countOnePage;
				}
				StrollTopicFragment.this.setTopicListParams(startIndex);
				getStrollTopicList();
			}
		});
		pullView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				pullView.onHeaderRefreshComplete();
				// Resetting the field in the same expression makes the reply a first page, which
				// replaces the list.
				StrollTopicFragment.this.setTopicListParams(startIndex=0);
				getStrollTopicList();
			}
		});
	}
	
	private void getStrollTopicList(){
		HttpUtil.postHttpResponse(params, handler,MessageIdConstant.TOPIC_GET_LIST_BROWSE);
	}
	
	/**
	 * startIndex is the start_index this reply was asked for.
	 */
	private void parseStrollTopics(String result, int startIndex) throws JSONException {
		// A first page builds a new list and adapter rather than clearing the old ones, so any
		// previous rows disappear once the adapter is set.
		if (startIndex==0) {
			topics=new ArrayList<Topic>();
			topicListAdapter=new TopicListAdapter(getActivity(), topics);
			listView.setAdapter(topicListAdapter);
		}
		// Both pull indicators are closed whichever pull started the request.
		pullView.onFooterRefreshComplete();
		pullView.onHeaderRefreshComplete();
		// If parsing throws, a first page has already been replaced by an empty list, so the list
		// stays empty.
		topics.addAll(ParseTopic.parseTopics(result));
		topicListAdapter.notifyDataSetChanged();
	}
}
