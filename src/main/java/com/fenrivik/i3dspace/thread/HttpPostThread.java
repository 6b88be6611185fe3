/*
 * A reply is cached through LocalJsonStringDBAction only when it parses as JSON with ret 0. The
 * cache key is derived from the request parameters. On ClientProtocolException or IOException, the
 * same key is looked up and whatever is stored is sent instead. The handler always receives raw
 * text in obj and does its own parsing.
 */
package com.fenrivik.i3dspace.thread;

import android.os.Handler;
import android.os.Message;

import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.db.LocalJsonStringDBAction;
import com.fenrivik.i3dspace.entity.LocalJsonString;
import com.fenrivik.i3dspace.util.DebugUtil;
import com.fenrivik.i3dspace.util.PostUtil;
import com.fenrivik.i3dspace.util.StringUtil;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts once on its own thread and reports the result to the handler under messageId, falling back
 * to the locally stored JSON when the request fails. Each message carries in arg1 the start_index
 * the request asked for (0 without one), so a list places a page where it was asked for.
 */
public class HttpPostThread extends Thread {

	Handler handler;
	String url;
	HashMap<String, Object> param;
	int messageId;
	int startIndex;

	public HttpPostThread(Handler handler, String url,
			HashMap<String, Object> param, int messageId) {
		super();
		this.handler = handler;
		this.url = url;
		this.param = param;
		this.messageId = messageId;
		// param must be non-null. Only an Integer start_index is used: {"start_index": 20} gives
		// arg1 20, while the String "20" or a missing key gives 0.
		Object start = param.get("start_index");
		this.startIndex = start instanceof Integer ? (Integer) start : 0;

	}

	@Override
	public void run() {

			try {
				String strs = PostUtil.getPostResponse(url, param);
				// The brace check keeps null and non-JSON text out of the cache. Such replies
				// still reach the handler below, with obj set to them.
				if (strs != null&&strs.contains("{")&&strs.contains("}")) {
					//存储数据到本地
					try{
						int ret = new JSONObject(strs).getInt("ret");
						if(ret ==0){
							// The key depends only on param, so a later request with the same
							// parameters gets this reply back from the fallback if the network
							// fails.
							String key = StringUtil.parseKey(param);
							LocalJsonString localJsonString = new LocalJsonString(key, strs);
							LocalJsonStringDBAction.getLocalJsonStringDBAction(
									AppConstant.context).insertLocalJsonString(localJsonString);
						}
					}catch(JSONException e){
						Message message = new Message();
						message.what = messageId;
						message.arg1 = startIndex;
						message.obj = "网络错误，请重试";
						handler.sendMessage(message);
						e.printStackTrace();
					}
				}
				
				DebugUtil.log("post", strs);
				Message message = new Message();
				message.what = messageId;
				message.arg1 = startIndex;
				message.obj = strs;
				handler.sendMessage(message);

			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
				//从本地获取数据
				Message message = new Message();
				// Protocol failures fall back to the stored reply for the same parameters, just
				// like IO failures below.
				String key = StringUtil.parseKey(param);
				String json = LocalJsonStringDBAction.getLocalJsonStringDBAction(
						AppConstant.context).getLocalJsonString(key);
				message.what = messageId;
				message.arg1 = startIndex;
				message.obj = json;
				handler.sendMessage(message);
			} catch (IOException e1) {
				e1.printStackTrace();
				//从本地获取数据
				Message message = new Message();
				String key = StringUtil.parseKey(param);
				String json = LocalJsonStringDBAction.getLocalJsonStringDBAction(
						AppConstant.context).getLocalJsonString(key);
				message.what = messageId;
				message.arg1 = startIndex;
				message.obj = json;
				handler.sendMessage(message);
			}

	}

}
