package com.fenrivik.i3dspace.util.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 新浪微博的Token保存在SharedPreferences中
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("uid", token.getUid());
		editor.putString("access_token", token.getToken());
		// The value under expires_in is what getExpiresTime returns; readAccessToken passes it
		// back through setExpiresTime.
		editor.putLong("expires_in", token.getExpiresTime());
		// commit() writes on the calling thread before returning.
		editor.commit();
	}

	/**
	 * 没有保存时返回一个无效的Token，不返回null
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Missing keys give an empty uid and token and an expiry of 0.
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setUid(pref.getString("uid", ""));
		token.setToken(pref.getString("access_token", ""));
		token.setExpiresTime(pref.getLong("expires_in", 0));
		return token;
	}
}
