/*
 * Static helpers that start network requests on new threads and report back through an Android
 * Handler. POST requests go through postHttpResponse, which signs the parameter map and sends it
 * to the app's single endpoint. The message id tells the handler which request answered. GET
 * requests hand a URL to HttpGetThread. login and updateUserInfo only build their parameter maps
 * and choose a message id.
 */
package com.fenrivik.i3dspace.util;

import android.os.Handler;

import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.constant.HttpParamsConstant;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.fenrivik.i3dspace.thread.HttpPostThread;

import java.util.HashMap;

public class HttpUtil {
	public static void postHttpResponse(HashMap<String, Object> params,
			Handler handler, int messageId) {
		// The signature is computed before "sig" is added, so it covers only the caller's entries.
		// The caller's map is modified in place.
		String sig = MD5Util.getSignature(params, AppConstant.APP_KEY_VALUE);
		params.put("sig", sig);
		new HttpPostThread(handler, AppConstant.HttpUrl, params, messageId)
				.start();
	}

	public static void getResponse(String url, Handler handler,
			int requestCode) {
		DebugUtil.log(url, url);
		new HttpGetThread(url, handler, requestCode).start();
	}

	public static void login(String name, String password, String platform,
			Handler handler) {
		HashMap<String, Object> params = HttpParamsConstant.getLoginParams(
				name, password, platform);
		postHttpResponse(params, handler, MessageIdConstant.USER_LOGIN);
	}

	public static void updateUserInfo(String id, String nick,
			String head, String intro, String styleId, String darenId,
			Handler handler) {
		HashMap<String, Object> params = HttpParamsConstant
				.getUserUpDateInfoParams(id, nick, head, intro,
						styleId, darenId);
		postHttpResponse(params, handler, MessageIdConstant.USER_UPDATE_INFO);
	}

}
