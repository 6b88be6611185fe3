package com.fenrivik.i3dspace.util;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * MD5 与接口签名
 */
public class MD5Util {

	// 小写十六进制的 MD5
	public static String MD5String(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder result = new StringBuilder();
			for (byte b : digest) {
				// Two hex digits per byte, high nibble first, so zeros stay: 0x0a gives "0a" and
				// the result is always 32 characters.
				result.append(Integer.toHexString((b & 0xf0) >>> 4));
				result.append(Integer.toHexString(b & 0xf));
			}
			return result.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// 签名：除 sig 外的 "key=value" 排序后连接，加上 appKey，取 MD5
	public static String getSignature(HashMap<String, Object> params, String appKey) {
		ArrayList<String> pairs = new ArrayList<String>();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			if (!entry.getKey().equals("sig")) {
				pairs.add(entry.getKey() + "=" + entry.getValue());
			}
		}
		// Sorting makes the text independent of HashMap order: {b=2, a=1, sig=x} signs "a=1b=2"
		// followed by appKey. A null value is signed as "null".
		Collections.sort(pairs);
		StringBuilder text = new StringBuilder();
		for (String pair : pairs) {
			text.append(pair);
		}
		return MD5String(text.append(appKey).toString());
	}
}
