/*
 * Fetches the 3D categories from the server and shows them in a horizontal gallery; tapping one
 * marks it selected and passes it to MainActivity.changeMore3D. initAction posts the "u3d"
 * category request. The handler sends the CATEGORY_GET_LIST reply to parseCategory, which builds
 * the adapter and the click listener, so nothing can be clicked before the reply is parsed.
 * categorySelect tracks the one category that carries the selected flag.
 */
package com.fenrivik.i3dspace.fragment.menu;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.fenrivik.i3dspace.MyFragment;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.activity.MainActivity;
import com.fenrivik.i3dspace.adapter.CategoryListAdapter;
import com.fenrivik.i3dspace.constant.HttpParamsConstant;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.fenrivik.i3dspace.entity.Category;
import com.fenrivik.i3dspace.json.ParseCategorys;
import com.fenrivik.i3dspace.util.HttpUtil;

import java.util.ArrayList;

import org.json.JSONException;

public class SuitFragment extends MyFragment{
	private ArrayList<Category> categories;
	private Gallery suitGrid;
	CategoryListAdapter categoryListAdapter;
	/**
	 * The category now flagged as selected, or null before the first tap.
	 */
	Category categorySelect;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_suit, null);
		init();
		return view;
	}
	
	private void init(){
		initView();
		initAction();
	}
	
	private void initView(){
		suitGrid = (Gallery) view.findViewById(R.id.menu_suit_gridview);
	}
	
	private void initAction(){
		// 获取3D分类列表
		HttpUtil.postHttpResponse(HttpParamsConstant.getCategoryParams("u3d", "", 0, 0),
				handler, MessageIdConstant.CATEGORY_GET_LIST);
	}
	
	private Handler handler= new Handler()
	{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what)
			{
			case MessageIdConstant.CATEGORY_GET_LIST:
				try 
				{
					parseCategory(msg.obj.toString());
				} 
				catch (JSONException e) {
					// A bad reply only prints the stack trace, so the gallery gets no adapter and
					// stays empty.
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	
	private void parseCategory(String str) throws JSONException{
		categories = ParseCategorys.parseCategories(str);
		categoryListAdapter = new CategoryListAdapter(getActivity(), categories);
		suitGrid.setAdapter(categoryListAdapter);
		suitGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {					
				Category category = categories.get(position);
				// A tap on the current selection is ignored; otherwise the request params are
				// built on the first tap and kept on the category, so later taps reuse them.
				if(!category.isSelected()){		
					if(category.getParams()==null)
						category.setParams(HttpParamsConstant.getGoodListParams("suit_category", category.getId(), 0, 8));
					category.setSelected(true);
					// The new flag is set before the old one is cleared, and a single notify then
					// redraws both rows.
					if(categorySelect!=null)
						categorySelect.setSelected(false);
					categorySelect = category;
					categoryListAdapter.notifyDataSetChanged();
					((MainActivity)getActivity()).changeMore3D(category);
				}
			}
		});
	}
}
