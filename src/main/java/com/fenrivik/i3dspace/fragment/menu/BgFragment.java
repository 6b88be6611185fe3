/*
 * Loads the background image list from the server and shows it in a list; tapping a row applies
 * that background. initAction posts the "3d_bg" image request when the view is created. The reply
 * comes to the handler under APP_LOADING and is passed to parseBg. parseBg fills bgUrls and bgs,
 * builds the adapter and sets the click listener, so rows can be clicked only after a reply has
 * been parsed.
 */
package com.fenrivik.i3dspace.fragment.menu;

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
import com.fenrivik.i3dspace.activity.MainActivity;
import com.fenrivik.i3dspace.adapter.BgListAdapter;
import com.fenrivik.i3dspace.constant.HttpParamsConstant;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.fenrivik.i3dspace.entity.Bg;
import com.fenrivik.i3dspace.entity.Product;
import com.fenrivik.i3dspace.json.ParseImages;
import com.fenrivik.i3dspace.util.HttpUtil;
import com.fenrivik.i3dspace.util.MainDownload3d;

import java.util.ArrayList;

import org.json.JSONException;

public class BgFragment extends MyFragment{
	private ListView bgListView;
	private BgListAdapter bgListAdapter;
	/**
	 * Static, so every instance shares it; the click listener reads URLs from it by row position,
	 * so its order has to match bgs.
	 */
	public static ArrayList<String> bgUrls;
	
	/**
	 * The row clicked last, passed to the adapter to mark the selection.
	 */
	private int position;
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MessageIdConstant.APP_LOADING:
				parseBg(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};
	
	
	private ArrayList<Bg> bgs = new ArrayList<Bg>();
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_bg, null);
		init();
		return view;
	}
	
	private void init(){
		initView();
		initAction();
	}
	
	private void initView(){
		bgListView = (ListView) view.findViewById(R.id.menu_bg_listview);
		
	}
	
	private void initAction(){
		HttpUtil.postHttpResponse(HttpParamsConstant.getImagesParams("3d_bg", 0, 0), handler, MessageIdConstant.APP_LOADING);
	}
	
	public void setListAdapter(ArrayList<Product> suits){
		
	}
	
	
	//解析背景
	public void parseBg(String bgJSONString)
	{
		try {
			bgUrls = ParseImages.parseImageUrls(bgJSONString);
			// A view made again parses the list again: it replaces the rows, not adds to them.
			bgs.clear();
			int dataLength = bgUrls.size();
			for (int i = 0; i < dataLength; i++) {
				bgs.add(new Bg(bgUrls.get(i)));
			}				
			bgListAdapter = new BgListAdapter(getActivity(), bgs);						
			bgListView.setAdapter(bgListAdapter);
			bgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					position = arg2;
					// Passes both the row index and its URL, so clicking row 1 sets the background
					// from bgUrls.get(1) and then marks that row.
					MainDownload3d.setBg(((MainActivity)getActivity()), arg2, bgUrls.get(arg2));
					bgListAdapter.setIndex(position);
				}
			});
			
		} catch (JSONException e) {
			// Bad JSON is only printed; setAdapter is never reached, so the list keeps its earlier
			// adapter, or stays empty on the first load.
			e.printStackTrace();
		}
	}
	

}
