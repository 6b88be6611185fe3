// Stand-in for the Tencent Weibo SDK's token: a plain holder, only filled by a real sign-in.
package com.tencent.weibo.sdk.android.component.sso;

public class WeiboToken {
	public String accessToken;
	public long expiresIn;
	public String openID;
	public String refreshToken;
}
