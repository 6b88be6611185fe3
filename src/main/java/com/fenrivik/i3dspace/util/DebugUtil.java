package com.fenrivik.i3dspace.util;

import android.util.Log;

import com.fenrivik.i3dspace.constant.AppConstant;

/**
 * 调试日志，仅在 config.txt 的 debug 为 "1" 时输出
 */
public class DebugUtil {

	/**
	 * String.valueOf lets a null tag or message log as "null" instead of throwing.
	 */
	public static void log(Object tag, Object msg) {
		if (AppConstant.debug) {
			Log.d(String.valueOf(tag), String.valueOf(msg));
		}
	}
}
