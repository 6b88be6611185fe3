package com.fenrivik.i3dspace.util;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 多部分上传：每个参数一个文本段，文件在 "file" 段
 */
public class PostFile {

	public static String postFile(String url, HashMap<String, Object> params, String filePath)
			throws Exception {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		ContentType text = ContentType.create("text/plain", "UTF-8");
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			// Every value becomes a UTF-8 text part; null is sent as "null".
			builder.addTextBody(entry.getKey(), String.valueOf(entry.getValue()), text);
		}
		builder.addBinaryBody("file", new File(filePath));
		HttpPost post = new HttpPost(url);
		post.setEntity(builder.build());
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			// The body is read into a string before finally shuts the client down. The status code
			// is not checked.
			return EntityUtils.toString(client.execute(post).getEntity(), "UTF-8");
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
