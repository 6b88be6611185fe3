// Stand-in for the Sina Weibo SDK's request parameters: a plain key/value holder.
package com.sina.weibo.sdk.net;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;

public class WeiboParameters {
	private LinkedHashMap<String, Object> mParams = new LinkedHashMap<String, Object>();

	public void put(String key, String value) {
		mParams.put(key, value);
	}

	public void put(String key, Bitmap bitmap) {
		mParams.put(key, bitmap);
	}
}
