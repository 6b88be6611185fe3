/*
 * Response wrapper that keeps a numeric code and the raw data string.
 */
package com.fenrivik.i3dspace.entity;

/**
 * 接口返回：ret、msg、data
 */
public class ResponseInfo {
	private int code;
	/**
	 * Raw payload text, left unparsed for the caller.
	 */
	private String data;

	public ResponseInfo(int code, String msg, String data) {
		this.code = code;
		this.data = data;
	}

	public int getCode() {
		return code;
	}

	public String getData() {
		return data;
	}
}
