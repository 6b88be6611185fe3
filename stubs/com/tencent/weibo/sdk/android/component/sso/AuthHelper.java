// Stand-in for the Tencent Weibo SDK's sign-in (SSO through the Tencent Weibo app): the app is not there, so it answers onWeiBoNotInstalled and never grants a token.
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;

public class AuthHelper {
	private static OnAuthListener listener;

	public static void register(Context context, long appId, String appSecret, OnAuthListener authListener) {
		listener = authListener;
	}

	public static boolean auth(Context context, String extra) {
		listener.onWeiBoNotInstalled();
		return false;
	}
}
