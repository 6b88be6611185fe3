/*
 * Uploads a file with parameters on its own thread and passes the outcome to a Handler as one
 * Message. PostFile.postFile does the request. The reply string, or a fixed network-error text on
 * any exception, goes in obj under the caller's message id.
 */
package com.fenrivik.i3dspace.util;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

public class PostFileThread extends Thread {
	Handler handler;
	String url;
	HashMap<String, Object> param;
	String filePath;
	int messageId;

	public PostFileThread(Handler handler, String url,
			HashMap<String, Object> param, String filePath, int messageId) {
		super();
		this.handler = handler;
		this.url = url;
		this.param = param;
		this.filePath = filePath;
		this.messageId = messageId;
	}

	@Override
	public void run() {
		try {
			String result = PostFile.postFile(url, param, filePath);
			Message message = new Message();
			message.what = messageId;
			message.obj = result;
			handler.sendMessage(message);
		} catch (Exception e) {
			// Failure uses the same message id as success, so the handler must tell them apart by
			// the obj text.
			Message message = new Message();
			message.what = messageId;
			message.obj = "网络错误";
			handler.sendMessage(message);
			e.printStackTrace();
		}
	}
}
