// Stand-in for the Tencent Weibo SDK's call result: holds the returned object.
package com.tencent.weibo.sdk.android.model;

public class ModelResult {
	private Object obj;

	public Object getObj() {
		return obj;
	}
}
