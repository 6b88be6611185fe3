/*
 * URL_SAFE swaps '+' and '/' for '-' and '_', and NO_WRAP drops line breaks. Trailing '=' padding
 * is kept.
 */
package com.fenrivik.i3dspace.util;

import android.util.Base64;

/**
 * Base64 编码，结果用作文件名（URL_SAFE，无换行）
 */
public class Base64Helper {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
