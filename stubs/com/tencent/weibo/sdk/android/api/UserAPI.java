// Stand-in for the Tencent Weibo SDK's user API: the service is not there, so the callback gets no result (null).
package com.tencent.weibo.sdk.android.api;

import android.content.Context;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.BaseVO;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class UserAPI {

	public UserAPI(AccountModel account) {
	}

	public void getUserInfo(Context context, String format, HttpCallback callback, Class<? extends BaseVO> targetClass, int resultType) {
		callback.onResult(null);
	}
}
