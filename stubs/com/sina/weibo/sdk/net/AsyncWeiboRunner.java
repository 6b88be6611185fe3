// Stand-in for the Sina Weibo SDK's request runner: the Weibo API is not there, so every request fails with a WeiboException.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public class AsyncWeiboRunner {

	/**
	 * Fails without a request, unlike the Weibo SDK, which sends it.
	 */
	public static void requestAsync(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
		listener.onWeiboException(new WeiboException("Weibo service not reachable: " + url));
	}
}
