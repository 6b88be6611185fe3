/*
 * Shows the "more" menu tabs in a one-row grid, keeps one tab marked as selected and reports each
 * new choice to MainActivity. The starting tab comes from the static selectPosition. setPosition
 * can change it before the view exists, and init applies it once the adapter is built.
 */
package com.fenrivik.i3dspace.fragment.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenrivik.i3dspace.MyFragment;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.activity.MainActivity;
import com.fenrivik.i3dspace.adapter.MoreMenuGridAdapter;
import com.fenrivik.i3dspace.constant.TabConstant;
import com.fenrivik.i3dspace.entity.Tab;

import java.util.ArrayList;

public class MoreFragment extends MyFragment{
	private ArrayList<Tab> moreMenus;
	GridView moreGrid;
	Tab selectedMoreMenu;
	MoreMenuGridAdapter moreMenuAdapter;
	/**
	 * Static default index 2, shared by all instances, so moreMenus needs at least three entries
	 * when init selects it.
	 */
	private static int selectPosition = 2;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_more, null);
		init();
		return view;
	}
	
	private void init(){
		moreMenus =  TabConstant.getMoreMenus();
		initView();
		initAction();
		selectTab(selectPosition);
	}
	
	private void initView(){
		initMoreMenu();
	}
	
	private void initAction(){
		
	}
	
	
	private void initMoreMenu(){
		moreGrid = (GridView) view.findViewById(R.id.menu_more_view);
		moreMenuAdapter = new MoreMenuGridAdapter(getActivity(),moreMenus);
		// One column per menu keeps every tab on a single row.
		moreGrid.setNumColumns(moreMenus.size());
		moreGrid.setAdapter(moreMenuAdapter);
		moreGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parentView, View view, int position,
					long id) {				
				selectMenu(position);
			}
		});
	}
	/*
	 * 设置默认选项卡的位置。
	 * 当此函数在OnCreteView方法前执行，即先于选项卡加载完毕之前执行时，
	 * 就需要改变selectPosition的值。
	 */
	public static void setPosition(int index){
		selectPosition = index;
	}
	
	/**
	 * Stores the index even before the views exist, so a later init selects it.
	 */
	public void selectTab(int index){
		selectPosition = index;
		if(moreMenus!=null && moreMenuAdapter!=null)
			selectMenu(selectPosition);
	}
	
	public void selectMenu(int index) { 
		Tab tab = moreMenus.get(index);
		// A tap on the tab already selected does nothing, so MainActivity hears only about
		// changes; the new tab is flagged before the old one is cleared and the grid is redrawn.
		if(!tab.isSelected()){
			tab.setSelected(true);
			if(selectedMoreMenu!=null)
				selectedMoreMenu.setSelected(false);
			moreMenuAdapter.notifyDataSetChanged();
			selectedMoreMenu = tab;
			((MainActivity)getActivity()).selectMorePosition(index);
		}
	}
}
