// Stand-in for the Tencent Weibo SDK's Util: keeps values in SharedPreferences; no app keys are shipped, so its config is empty.
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;

import java.util.Properties;

public class Util {
	private static final String PREFERENCES_NAME = "ANDROID_SDK";

	public static Properties getConfig(Context context) {
		return new Properties();
	}

	public static String getSharePersistent(Context context, String key) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void saveSharePersistent(Context context, String key, String value) {
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
