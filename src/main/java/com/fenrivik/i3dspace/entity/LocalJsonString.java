/*
 * Immutable key/value pair matching one row of the cache table, with key and value set in the
 * constructor.
 */
package com.fenrivik.i3dspace.entity;

/**
 * 本地缓存的接口返回：key 为参数摘要，value 为返回的 JSON
 */
public class LocalJsonString {
	private String key;
	private String value;

	public LocalJsonString(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
