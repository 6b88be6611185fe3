/*
 * Switches the stroll screen's content between a hot-products waterfall and a topic list using a
 * top tab grid. Each child fragment is created the first time its tab is chosen and added into
 * stroll_content, and it is also stored on its Tab. Switching tabs then only hides the old tab's
 * fragment and shows the new one through setViewState. The hot fragment is added at start-up, with
 * tab 0 recorded as the selected tab.
 */
package com.fenrivik.i3dspace.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenrivik.i3dspace.MyFragment;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.adapter.TopTabMenuGridAdapter;
import com.fenrivik.i3dspace.constant.HttpParamsConstant;
import com.fenrivik.i3dspace.constant.TabConstant;
import com.fenrivik.i3dspace.entity.Tab;
import com.fenrivik.i3dspace.util.FragmentUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class StrollFragment extends MyFragment{
	
	ProductsWaterFallFragment hotFragment;
	StrollTopicFragment strollTopicFragment;
	
	private GridView tabGrid;
	private ArrayList<Tab> tabMenus;//上边Tab菜单列表
	private Tab selectedTabMenu;//上边Tab菜单选中项
	private TopTabMenuGridAdapter tabMenuGridAdapter;//上边Tab菜单适配器
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_stroll, null);
		init();
		return view;
	}

	private void init(){
		initView();
		initAction();
	}
	
	private void initView(){
		tabGrid=(GridView) view.findViewById(R.id.stroll_tab_grid);
		tabMenus=TabConstant.getStrollTabMenus();
		selectedTabMenu=tabMenus.get(0);
		tabMenuGridAdapter=new TopTabMenuGridAdapter(getActivity(), tabMenus);
		tabGrid.setAdapter(tabMenuGridAdapter);
		tabGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				Tab tab=tabMenus.get(position);
				// Tapping the tab that is already selected does nothing.
				if (!tab.isSelected()) {
					// Positions other than 0 and 1 create no fragment, but they still become the
					// selected tab.
					switch (position) {
					case 0:
						addHotFragment();
						break;
					case 1:
						addStrollTopicFragment();
						break;
					default:
						break;
					}
					// The previously selected tab is deselected, and its fragment, if any, is
					// hidden.
					if (selectedTabMenu!=null) {
						selectedTabMenu.setSelected(false);
						if (selectedTabMenu.getFragment()!=null) {
							selectedTabMenu.getFragment().setViewState(View.GONE);
						}
					}
					tab.setSelected(true);
					if (tab.getFragment()!=null) {
						tab.getFragment().setViewState(View.VISIBLE);
					}
					// The grid is redrawn so the adapter shows the new selection states.
					tabMenuGridAdapter.notifyDataSetChanged();
					selectedTabMenu=tab;
				}
			}
		});
	}
	
	private void initAction(){
		addHotFragment();
	}
	
	public void addHotFragment(){
		// The null check means the fragment is only created and added once. Later selections just
		// show it again.
		if (hotFragment==null) {
			// Requests the hot topic's products from index 0, eight per page.
			HashMap<String, Object> productParam=HttpParamsConstant.getGoodListParams("topic", "hot", 0, 8);
			hotFragment=ProductsWaterFallFragment.newCollectionFragment(productParam);
			FragmentUtil.addFragment(getFragmentManager(), R.id.stroll_content, hotFragment, "collectionFragment");
			// Storing the fragment on the tab is what lets tab switches hide and show it.
			tabMenus.get(0).setFragment(hotFragment);
		}
	}
	
	public void addStrollTopicFragment(){
		if (strollTopicFragment==null) {
			strollTopicFragment=new StrollTopicFragment();
			FragmentUtil.addFragment(getFragmentManager(), R.id.stroll_content, strollTopicFragment, "strollTopicFragment");
			tabMenus.get(1).setFragment(strollTopicFragment);
		}
	}
}
