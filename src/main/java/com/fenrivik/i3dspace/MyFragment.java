/*
 * Base for the app's fragments: subclasses keep their inflated root in view, and each requested
 * visibility is remembered so it is applied right away and again once the view exists.
 */
package com.fenrivik.i3dspace;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 所有Fragment的基类，保存根视图，并控制其显示状态
 */
public class MyFragment extends Fragment {
	protected View view;
	// setViewState可能在onCreateView之前调用，先记下，视图创建后再设置
	private int viewState = View.VISIBLE;

	public void setViewState(int visibility) {
		viewState = visibility;
		if(view != null) {
			view.setVisibility(visibility);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// support-v4 传入的是外层包装视图，状态设在自己的根视图上
		if(this.view != null) {
			this.view.setVisibility(viewState);
		}
	}
}
