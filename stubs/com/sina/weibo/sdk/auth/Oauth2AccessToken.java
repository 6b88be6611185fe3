// Stand-in for the Sina Weibo SDK's access token: a plain holder of uid, token and expiry; it never makes a token up.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Oauth2AccessToken {
	private String mUid = "";
	private String mAccessToken = "";
	private long mExpiresTime;

	public static Oauth2AccessToken parseAccessToken(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			return build(jsonObject.optString("uid"), jsonObject.optString("access_token"), jsonObject.optString("expires_in"));
		} catch (JSONException e) {
			return null;
		}
	}

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		return build(values.getString("uid"), values.getString("access_token"), values.getString("expires_in"));
	}

	private static Oauth2AccessToken build(String uid, String accessToken, String expiresIn) {
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setUid(uid);
		token.setToken(accessToken);
		if (!TextUtils.isEmpty(expiresIn)) {
			token.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
		}
		return token;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mAccessToken) && System.currentTimeMillis() < mExpiresTime;
	}

	public String getUid() {
		return mUid;
	}

	public void setUid(String uid) {
		mUid = uid;
	}

	public String getToken() {
		return mAccessToken;
	}

	public void setToken(String accessToken) {
		mAccessToken = accessToken;
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		mExpiresTime = expiresTime;
	}
}
