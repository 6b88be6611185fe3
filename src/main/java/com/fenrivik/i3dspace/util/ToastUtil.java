package com.fenrivik.i3dspace.util;

import android.content.Context;

public class ToastUtil {
	public static void showToast(Context context, String tip) {
		// Only forwards; the behaviour is in TipUtil.showToast.
		TipUtil.showToast(context, tip);
	}
}
