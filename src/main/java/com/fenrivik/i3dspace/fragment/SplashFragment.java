/*
 * Splash screen that inflates its layout and posts a 3000 ms delayed task on a Handler created in
 * onCreateView. When the task fires it asks MainActivity to remove the splash.
 */
package com.fenrivik.i3dspace.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrivik.i3dspace.MyFragment;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.activity.MainActivity;

/**
 * 启动画面，盖在主页上，显示3秒后自己移除
 */
public class SplashFragment extends MyFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_splash, null);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// If the fragment was already removed or detached, getActivity() may be null or no
				// longer the host, so the removal call is skipped.
				if (isAdded()) {
					((MainActivity) getActivity()).removeSplashFragment();
				}
			}
		}, 3000);
		return view;
	}
}
