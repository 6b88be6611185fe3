/*
 * Wraps the Sina Weibo users/show endpoint, sending requests asynchronously with the access token
 * given at construction.
 */
package com.fenrivik.i3dspace.share;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * 新浪微博用户接口
 */
public class UsersAPI {
	private static final String SHOW_URL = "https://api.weibo.com/2/users/show.json";
	private Oauth2AccessToken accessToken;

	public UsersAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * 根据用户ID获取用户信息，返回的json中有id和name
	 */
	public void show(long uid, RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.put("uid", String.valueOf(uid));
		// Calls getToken on the stored token, so the constructor must have been given a non-null
		// token.
		params.put("access_token", accessToken.getToken());
		// Asynchronous GET. The result or error is delivered to the listener.
		AsyncWeiboRunner.requestAsync(SHOW_URL, params, "GET", listener);
	}
}
