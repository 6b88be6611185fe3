/*
 * Base activity for the app's screens. It measures the display once per process into the static
 * screenWidth and screenHeight fields. It also reports resume and pause to the analytics agent,
 * and hides the soft keyboard on a touch-down that no view consumes.
 */
package com.fenrivik.i3dspace;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.fenrivik.i3dspace.util.DebugUtil;
import com.umeng.analytics.MobclickAgent;

public class MyActivity extends FragmentActivity {
	public FragmentManager fragmentManager;
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	private static Display screen;
    /**
     * Fetched on the first call to hideSoftInput and then shared by every instance, since it is
     * static.
     */
    private static InputMethodManager manager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Zero means not yet measured; because the fields are static, the first activity created
		// fills them and later ones skip the lookup.
		if(screenWidth == 0) {
			screen = getWindowManager().getDefaultDisplay();
			Point screenPoint = new Point();
			screen.getSize(screenPoint);
			screenWidth = screenPoint.x;
			screenHeight = screenPoint.y;
			DebugUtil.log(screenWidth, screenHeight);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A garbage-collection request is made on every resume and pause, before the analytics
		// call.
		System.gc();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			hideSoftInput();
		}
		return super.onTouchEvent(event);
	}
	/**
	 ** 隐藏键盘 *
	 */
	public void hideSoftInput() {
		if(manager == null) {
			manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		}
		// Nothing is hidden when no view has focus or the focused view is not attached to a
		// window.
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
