/*
 * Tab host for three child fragments placed in daren_content: a waterfall show on tab 0, the
 * secret view on tab 1 and a list on tab 2. Each child is created and added once, on its first
 * selection. After that, switching tabs toggles the children's visibility through setViewState
 * rather than replacing them. Startup adds the secret fragment for the preselected tab 1. A title
 * view invites users to apply and is hidden for a logged-in user whose daren value is not "0". The
 * public set methods forward state to the list fragment once it exists.
 */
package com.fenrivik.i3dspace.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenrivik.i3dspace.MyFragment;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.activity.DarenApplyActivity;
import com.fenrivik.i3dspace.adapter.TopTabMenuGridAdapter;
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.constant.TabConstant;
import com.fenrivik.i3dspace.entity.Tab;
import com.fenrivik.i3dspace.fragment.daren.DarenListFragment;
import com.fenrivik.i3dspace.fragment.daren.DarenSecretFragment;
import com.fenrivik.i3dspace.fragment.daren.DarenShowWaterFallFragment;
import com.fenrivik.i3dspace.util.ActivityUtil;
import com.fenrivik.i3dspace.util.FragmentUtil;

import java.util.ArrayList;

public class DarenFragment extends MyFragment {
	
	DarenShowWaterFallFragment darenShowWaterFallFragment;
	DarenSecretFragment darenSecretFragment;
	DarenListFragment darenListFragment;
	
	private ArrayList<Tab> tabMenus;
	private GridView tabGrid;
	private TopTabMenuGridAdapter tabMenuGridAdapter;
	/**
	 * The tab whose fragment is visible now; on a switch its fragment is set to GONE.
	 */
	private Tab selectedTabMenu;
	
	private View darenView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_daren, null);
		init();
		return view;
	}
	
	private void init() {
		initView();
		initAction();
	}
	
	private void initView() {
		darenView = view.findViewById(R.id.title_daren);
		// Needs darenView assigned on the line above, because it sets that view's visibility.
		setDarenApplyViewState();
		darenView.setOnClickListener(clickListener);
		tabGrid = (GridView) view.findViewById(R.id.daren_tab_grid);
		tabMenus = TabConstant.getDarenTabMenus();
		// Tab 1 starts as selected to match the secret fragment that initAction adds at startup.
		selectedTabMenu = tabMenus.get(1);
		tabMenuGridAdapter = new TopTabMenuGridAdapter(getActivity(), tabMenus);
		tabGrid.setAdapter(tabMenuGridAdapter);
		tabGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Tab menu = tabMenus.get(position);
				// Tapping the tab that is already selected does nothing.
				if(!menu.isSelected()) {
					// The fragment is added first because the add methods also attach it to its
					// Tab, so menu.getFragment() below is non-null when it is made VISIBLE.
					switch(position) {
					case 0:
						addDarenShowWaterFallFragment();
						break;
					case 1:
						addDarenSecretFragment();
						break;
					case 2:
						addDarenListFragment();
						break;
					}
					if(selectedTabMenu != null) {
						selectedTabMenu.setSelected(false);
						if(selectedTabMenu.getFragment() != null) {
							selectedTabMenu.getFragment().setViewState(View.GONE);
						}
					}
					menu.setSelected(true);
					if(menu.getFragment() != null) {
						menu.getFragment().setViewState(View.VISIBLE);
					}
					// Redraws the grid so the selection change is shown.
					tabMenuGridAdapter.notifyDataSetChanged();
					selectedTabMenu = menu;
				}
			}
		});
	}
	
	private void initAction() {
		// Tab 1 was already marked selected in initView, so this bypasses the tab-switch path.
		addDarenSecretFragment();
	}
	
	public void addDarenShowWaterFallFragment() {
		// The null guard makes repeated selections of the tab reuse the single added instance.
		if(darenShowWaterFallFragment == null) {
			darenShowWaterFallFragment = new DarenShowWaterFallFragment();
			FragmentUtil.addFragment(getFragmentManager(), R.id.daren_content, darenShowWaterFallFragment, "darenShowWaterFallFragment");
			tabMenus.get(0).setFragment(darenShowWaterFallFragment);
		}
	}
	
	public void addDarenListFragment() {
		if(darenListFragment == null) {
			darenListFragment = new DarenListFragment();
			FragmentUtil.addFragment(getFragmentManager(), R.id.daren_content, darenListFragment, "darenListFragment");
			tabMenus.get(2).setFragment(darenListFragment);
		}
	}
	
	public void addDarenSecretFragment() {
		if(darenSecretFragment == null) {
			darenSecretFragment = DarenSecretFragment.newDarenSecretFragment("", "all");
			FragmentUtil.addFragment(getFragmentManager(), R.id.daren_content, darenSecretFragment, "darenSecretFragment");
			tabMenus.get(1).setFragment(darenSecretFragment);
		}
	}
	
	public void setDarenApplyViewState() {
		// Shown when nobody is logged in or the user's daren value is "0"; a value of "1" hides
		// it.
		if(AppConstant.user != null && !AppConstant.user.getDaren().equals("0")) {
			darenView.setVisibility(View.GONE);
		} else {
			darenView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Sets the visibility directly and skips the user check.
	 */
	public void setDarenApplyViewState(int viewState) {
		darenView.setVisibility(viewState);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(AppConstant.user == null) {
				// With no logged-in user it calls nullLoginedUserId instead of opening the
				// application screen.
				ActivityUtil.nullLoginedUserId(getActivity(), 0);
			} else {
				Intent intent = new Intent(getActivity(), DarenApplyActivity.class);
				getActivity().startActivity(intent);
			}
		}
	};

	/**
	 * Does nothing if the list tab has never been opened.
	 */
	public void setDarenBackFromZone(String id, String state) {
		if(darenListFragment != null){
			darenListFragment.setDarenState(id, state);
		}
	}
	public void setDarenListByUserState() {
		if(darenListFragment != null){
			darenListFragment.setDarenListByUserState();
		}
	}
}
