package com.fenrivik.i3dspace.util;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 表单 POST，返回响应正文
 */
public class PostUtil {

	public static String getPostResponse(String url, HashMap<String, Object> params)
			throws ClientProtocolException, IOException {
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			// Values go through String.valueOf, so null is sent as "null".
			pairs.add(new BasicNameValuePair(entry.getKey(), String.valueOf(entry.getValue())));
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			// The status is not checked: an error body comes back like success. Network failures
			// throw to the caller.
			return EntityUtils.toString(client.execute(post).getEntity(), "UTF-8");
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
