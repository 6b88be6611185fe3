// Stand-in for the Tencent Weibo SDK's posting API: the service is not there, so the callback gets no result (null).
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.BaseVO;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class WeiboAPI {

	public WeiboAPI(AccountModel account) {
	}

	public void addPic(Context context, String content, String format, double longitude, double latitude, Bitmap pic,
			int syncflag, int compatibleflag, HttpCallback callback, Class<? extends BaseVO> targetClass, int resultType) {
		callback.onResult(null);
	}
}
