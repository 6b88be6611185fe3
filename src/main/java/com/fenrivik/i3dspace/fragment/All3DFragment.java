/*
 * Fragment that inflates the fragment_3d_all layout into the view field inherited from MyFragment,
 * then runs init, which calls initView before initAction; setListAdapter takes a product list from
 * callers.
 */
package com.fenrivik.i3dspace.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrivik.i3dspace.MyFragment;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.entity.Product;

import java.util.ArrayList;

public class All3DFragment extends MyFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_3d_all, null);
		init();
		return view;
	}
	
	private void init() {
		initView();
		initAction();
	}
	
	private void initView() {
		
	}
	
	private void initAction() {
		
	}
	
	public void setListAdapter(ArrayList<Product> products) {
	}
}
