/*
 * Screen for browsing and searching product categories. On creation it posts a "first" request,
 * and the handler parses the reply into two parts: a grid of recommended categories, shown as the
 * list's header row, and a list of top-level categories whose first entry starts selected. Each
 * edit that leaves the search box non-blank posts a "search" request. Each reply rebuilds a result
 * list that takes the place of the grid and category list. The clear button or an emptied box
 * brings the grid and list back, and ediBg is an overlay shown when an empty box is tapped. The
 * parse methods fill initList, suplist and edilist, which the click listeners then read.
 */
package com.fenrivik.i3dspace.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrivik.i3dspace.MyFragment;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.adapter.CategoryGridAdapter;
import com.fenrivik.i3dspace.adapter.ClassifyListAdapter;
import com.fenrivik.i3dspace.adapter.EditTextListViewAdapter;
import com.fenrivik.i3dspace.constant.HttpParamsConstant;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.fenrivik.i3dspace.entity.Category;
import com.fenrivik.i3dspace.util.ActivityUtil;
import com.fenrivik.i3dspace.util.HttpUtil;
import com.fenrivik.i3dspace.view.MyGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends MyFragment {
	private View headView;

	private ProgressBar progressBar;
	private MyGridView gridView;
	private ListView expandableListView;
	/**
	 * Stays null until the first reply arrives; MyOnItemClick, which refreshes it, is only
	 * attached after classifyfirst has assigned it.
	 */
	private CategoryGridAdapter adapter = null;

	private Category searchs;
	/**
	 * Starts as an empty list rather than null, so the watcher's null check passes from the first
	 * keystroke.
	 */
	private ArrayList<Category> edilist = new ArrayList<Category>();
	private EditText edit_search;
	private LinearLayout ediBg;
	private ListView edilistview;
	private EditTextListViewAdapter ediadapter;
	private TextView text;
	private ClassifyListAdapter adapter2;
	private ArrayList<Category> suplist; 
	/**
	 * Recommended categories, null until the first reply is parsed; the grid listener that indexes
	 * into it is attached only after it is built.
	 */
	ArrayList<Category> initList;
	public final int MINSIZE = 9;
	private ImageButton qingchu;
	private LayoutInflater layoutInflater;
	ArrayList<Category> edinewlist = new ArrayList<Category>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept because init inflates the header row with it, so it must be set before init runs.
		layoutInflater = inflater;
		view = inflater.inflate(R.layout.fragment_category, null);
		init();
		// qingchu is looked up inside init, so this listener can only be attached after init.
		qingchu.setOnClickListener(new MyQingChu());
		// The handler below passes replies tagged CATEGORY_GET_LIST_FIRST to classifyfirst, which
		// also hides the progress bar.
		HttpUtil.postHttpResponse(HttpParamsConstant.getCategoryParams(
				"first", "", 0, 0), handler, MessageIdConstant.CATEGORY_GET_LIST_FIRST);
		return view;
	}

	

	public void init() {
		expandableListView = (ListView) view
				.findViewById(R.id.expandableListView1);
		// The grid lives in a header row of the list.
		headView=layoutInflater.inflate(R.layout.category_view_gridview, null);
		// The header is added here, before classifyfirst gives the list an adapter, which older
		// ListView versions require.
		expandableListView.addHeaderView(headView);
		gridView = (MyGridView) headView.findViewById(R.id.gridView1); 
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar2);
		text = (TextView) view.findViewById(R.id.tvData);
		edilistview = (ListView) view.findViewById(R.id.edittextListview);
		ediBg = (LinearLayout) view.findViewById(R.id.edittext_bg);
		edit_search = (EditText) view.findViewById(R.id.edit_search);
		qingchu = (ImageButton) view.findViewById(R.id.bntqingchu);
		edit_search.addTextChangedListener(new SearchTextWatcher());
		// Tapping a box that holds text only hides the overlay; tapping an empty box shows the
		// overlay and restores the list and grid.
		edit_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"".equals(edit_search.getText().toString().trim())) {
					ediBg.setVisibility(View.GONE);
				} else {
					ediBg.setVisibility(View.VISIBLE);
					edilistview.setVisibility(View.GONE);
					expandableListView.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.VISIBLE);
				}
			}
		});
		// Tapping the overlay dismisses it and brings back the category views.
		ediBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ediBg.setVisibility(View.GONE);
				edilistview.setVisibility(View.GONE);
				expandableListView.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * setText("") fires SearchTextWatcher, whose empty branch hides the clear button and shows the
	 * overlay; this method then drops old results and restores the list and grid.
	 */
	class MyQingChu implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			edit_search.setText("");
			edilist.clear();
			edilistview.setVisibility(View.GONE);
			expandableListView.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.VISIBLE);
		}

	}

	class MyOnItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// 推荐分类被点击，跳转到话题
			if (position < initList.size()) {
				ActivityUtil.toTopicProducts(getActivity(), "topic", Integer.toString(initList.get(position).getId()), initList.get(position).getName());
			}

			// 点击最后一项时全部显示
			if (position == initList.size() + 1) {

				// 标志变成False 代表全部显示了
				isHaveMore = false;

				if (initList != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}

	}

	/**
	 * Parses through classifySearch and prints any JSONException, so callers need no try block.
	 */
	public void categorySearchLocal(String json) {
		try {
			classifySearch(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same wrapper for classifyfirst.
	 */
	public void categoryFirstLocal(String json) {
		try {
			classifyfirst(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects data.categories as an array of objects with id, name and pic_url; each id is read as
	 * a string and converted with Integer.parseInt.
	 */
	public void classifySearch(final String json) throws JSONException {
		if(edilist!=null){
			edilist.clear();
		}
		JSONObject jsonObject = new JSONObject(json);
		JSONArray arrayJSON=jsonObject.getJSONObject("data").getJSONArray("categories");
		// Every reply builds a new list and a new adapter, which replace the previous results
		// wholesale.
		edilist = new ArrayList<Category>();
		for (int j = 0; j < arrayJSON.length(); j++) {
			searchs = new Category(Integer.parseInt(arrayJSON.getJSONObject(j).getString("id")), arrayJSON.getJSONObject(j).getString("name"), arrayJSON.getJSONObject(j).getString("pic_url"));
			edilist.add(searchs);
		}
		ediadapter = new EditTextListViewAdapter(getActivity(), edilist);
		edilistview.setAdapter(ediadapter);

	}
	
	/**
	 * Expects data.categories with id, name, pic_url and pic_url_selected, plus data.recomment
	 * with id, name and pic_url; it fills suplist and initList from them.
	 */
	public void classifyfirst(final String json) throws JSONException {
		// Done before parsing, so the spinner is hidden even if the JSON then throws.
		progressBar.setVisibility(View.GONE);
		// 获得第一级请求的数据
		JSONObject datajson = new JSONObject(json).getJSONObject("data");
		// 分类列表
		JSONArray categories = datajson.getJSONArray("categories");
		// 推荐的分类
		JSONArray recomment = datajson.getJSONArray("recomment");
		initList = new ArrayList<Category>();
		suplist = new ArrayList<Category>();
		for (int j = 0; j < categories.length(); j++) {
			searchs = new Category(Integer.parseInt(categories.getJSONObject(j).getString("id")), categories.getJSONObject(j).getString("name"), categories.getJSONObject(j).getString("pic_url"));
			searchs.setIconNotUrl(categories.getJSONObject(j).getString("pic_url_selected"));
			suplist.add(searchs);
		}
		for (int i = 0; i < recomment.length(); i++) {
			searchs = new Category(Integer.parseInt(recomment.getJSONObject(i).getString("id")), recomment.getJSONObject(i).getString("name"), recomment.getJSONObject(i).getString("pic_url"));
			initList.add(searchs);
		}
		// The grid adapter and its click listener are set only here, so a tap on the grid can
		// never come before initList exists.
		adapter = new CategoryGridAdapter(getActivity(), initList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new MyOnItemClick());

		// An empty categories array leaves nothing selected; with 5 categories, only index 0
		// starts selected.
		if (suplist != null && suplist.size() > 0) {
			suplist.get(0).setSelected(true);
		}
		adapter2 = new ClassifyListAdapter(expandableListView, suplist, getActivity());
		expandableListView.setAdapter(adapter2);
	}
	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that builds the
	 * fragment, and both parse methods run their view updates there.
	 */
	private Handler handler=new Handler(){
		@Override 
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==MessageIdConstant.CATEGORY_GET_LIST_SEARCH){
				try {
					classifySearch((String)msg.obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(msg.what==MessageIdConstant.CATEGORY_GET_LIST_FIRST){ 
				try {
					classifyfirst((String)msg.obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Starts true; only the grid click at position initList.size() + 1 sets it false.
	 */
	boolean isHaveMore = true;

	@SuppressLint("ParserError")
	class SearchTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// 根据用户输入返回数据的方法
			if (edilist != null) {
				// The blank check trims, but the request sends the text untrimmed. "  " takes the
				// restore branch, while " lamp" posts " lamp".
				if (!"".equals(edit_search.getText().toString().trim())) {
					String input_info = edit_search.getText().toString();
					HttpUtil.postHttpResponse(HttpParamsConstant.getCategoryParams("search", input_info, 0, 0), handler, MessageIdConstant.CATEGORY_GET_LIST_SEARCH);
					qingchu.setVisibility(View.VISIBLE);
					edilistview.setVisibility(View.VISIBLE);
					ediBg.setVisibility(View.GONE);
					expandableListView.setVisibility(View.GONE);
					gridView.setVisibility(View.GONE);
				} else {
					edilistview.setVisibility(View.GONE);
					qingchu.setVisibility(View.GONE);
					ediBg.setVisibility(View.VISIBLE);
					expandableListView.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.VISIBLE);
				}
			}

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

}
