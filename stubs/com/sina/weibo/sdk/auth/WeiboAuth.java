// Stand-in for the Sina Weibo SDK's web sign-in: no Weibo service is there, so every authorisation ends as cancelled.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}

	/**
	 * Cancels at once, unlike the Weibo SDK, which shows sign-in.
	 */
	public void authorize(WeiboAuthListener listener, int type) {
		listener.onCancel();
	}
}
