/*
 * Shows eight darens at a time and fetches the next page each time change() runs, replacing the
 * list contents when the response arrives. startIndex begins at 0 and is advanced before every
 * fetch, so the first request made here is for offset 8. If a page past the start comes back
 * empty, paging wraps to offset 0 and the fetch is repeated.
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

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 换一批：每次显示达人列表的下一页（第一页在SelectDarenFirstFragment），最后一页之后回到第一页
 */
public class SelectDarenChangeFragment extends MyFragment {

	/**
	 * The adapter holds this same list instance, so it is cleared and refilled rather than
	 * replaced.
	 */
	private ArrayList<Daren> darenList = new ArrayList<Daren>();
	private ListSelectDarenAdapter listSelectDarenAdapter;
	private int countOnePage = 8;
	private int startIndex = 0;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only DAREN_GET_LIST messages are parsed. A JSON error leaves the current list
			// unchanged and shows a toast.
			if (msg.what == MessageIdConstant.DAREN_GET_LIST) {
				try {
					parseDarens(msg.obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					TipUtil.showToast(getActivity(), "获取达人列表失败");
				}
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_select_daren_change, null);
		ListView listView = (ListView) view.findViewById(R.id.fragment_select_daren_change_list);
		listSelectDarenAdapter = new ListSelectDarenAdapter(getActivity(), darenList);
		listView.setAdapter(listSelectDarenAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes darenList directly, which matches the adapter's data because
				// both share the list.
				ActivityUtil.toDarenZone(getActivity(), darenList.get(position).getId());
			}
		});
		// Runs once on view creation, so the first batch shown here is offset 8 onward.
		change();
		return view;
	}

	/**
	 * 下一批
	 */
	public void change() {
		// Example: a 0 start becomes 8, then 16 on the next call. After a wrap to 0, the next call
		// goes to 8 again.
		startIndex += countOnePage;
		getDarenList();
	}

	private void getDarenList() {
		// A logged-out user sends an empty user id instead of null.
		String userId = AppConstant.user == null ? "" : AppConstant.user.getId();
		HttpUtil.postHttpResponse(HttpParamsConstant.getDarenListParams(userId, "all",
				startIndex, countOnePage), handler, MessageIdConstant.DAREN_GET_LIST);
	}

	private void parseDarens(String rs) throws JSONException {
		ArrayList<Daren> darens = ParseDaren.parseDarens(rs);
		// 最后一页之后没有达人了：回到第一页
		if (darens.isEmpty() && startIndex > 0) {
			startIndex = 0;
			getDarenList();
			return;
		}
		darenList.clear();
		darenList.addAll(darens);
		listSelectDarenAdapter.notifyDataSetChanged();
	}
}
