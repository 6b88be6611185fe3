/*
 * Names for the local JSON cache: one table with a key column and a value column.
 */
package com.fenrivik.i3dspace.constant;

/**
 * 数据库常量
 */
public class DBConstant {

	// 本地缓存的接口返回，表名也是数据库名
	public static final String LOCAL_JSON_STRING = "localJsonString";
	public static final String LOCAL_JSON_STRING_KEY = "jsonKey";
	public static final String LOCAL_JSON_STRING_VALUE = "jsonValue";
}
