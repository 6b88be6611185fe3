package com.fenrivik.i3dspace.util;

import android.os.Handler;
import android.os.Message;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * GET 一个地址，正文以 requestCode 发给 handler（失败时为 null）
 */
public class HttpGetThread extends Thread {
	Handler handler;
	String url;
	int requestCode;

	public HttpGetThread(String url, Handler handler, int requestCode) {
		this.url = url;
		this.handler = handler;
		this.requestCode = requestCode;
	}

	@Override
	public void run() {
		String result = null;
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			// Any failure, a bad URL included, leaves result null.
			result = EntityUtils.toString(client.execute(new HttpGet(url)).getEntity(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This runs on every path, after the body has been read.
			client.getConnectionManager().shutdown();
		}
		// The message is sent on failure too, so receivers must accept a null obj.
		Message message = new Message();
		message.what = requestCode;
		message.obj = result;
		handler.sendMessage(message);
	}
}
