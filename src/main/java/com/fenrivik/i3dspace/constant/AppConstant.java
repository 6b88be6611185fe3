/*
 * Process-wide static state: the signing key, the API base URL, device info, the logged-in user,
 * init data, and the maps of products being worn and downloads in progress. Only the key and the
 * two maps start with values; the rest begin as null, false or 0.
 */
package com.fenrivik.i3dspace.constant;

import android.content.Context;

import com.fenrivik.i3dspace.entity.AppInitData;
import com.fenrivik.i3dspace.entity.Product;
import com.fenrivik.i3dspace.entity.User;

import java.util.HashMap;

/**
 * 全局常量与状态
 */
public class AppConstant {

	// 签名密钥（MD5Util.getSignature）
	public static String APP_KEY_VALUE = "i3dspace";

	// 接口地址，由 assets/config.txt 读取
	public static String HttpUrl;

	public static Context context;

	public static boolean debug;

	public static String model;
	public static String device;

	// 当前登录用户，null 为未登录
	public static User user;

	public static AppInitData appInitData;

	// 正在试穿的商品，key 为商品 id
	public static HashMap<String, Product> productsOn = new HashMap<String, Product>();

	// 正在下载的地址
	public static HashMap<String, Object> loadTask = new HashMap<String, Object>();

	public static int starIndex;
}
