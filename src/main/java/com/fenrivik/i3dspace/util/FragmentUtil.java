package com.fenrivik.i3dspace.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * 添加、移除Fragment
 */
public class FragmentUtil {
	public static void addFragment(FragmentManager fragmentManager, int resId, Fragment fragment, String fragmentTag) {
		// commit() runs later on the main thread and throws if the state was already saved.
		fragmentManager.beginTransaction().add(resId, fragment, fragmentTag).commit();
	}

	// 启动页等可能在onSaveInstanceState之后移除
	public static void removeFragment(FragmentManager fragmentManager, Fragment fragment) {
		fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
	}
}
