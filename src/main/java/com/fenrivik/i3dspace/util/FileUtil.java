package com.fenrivik.i3dspace.util;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储上的目录，取得时即创建
 */
public class FileUtil {

	/**
	 * The result of mkdirs is ignored: the path comes back whether the directory existed, was
	 * made, or could not be made.
	 */
	private static String mkdirs(String path) {
		new File(path).mkdirs();
		return path;
	}

	public static String getSdDir() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	// 应用缓存根目录，清除缓存时整个删除
	public static String getAppDir() {
		// getZipsDir and getPicturesDir lie under this directory; getMyDCIMPath does not.
		return mkdirs(getSdDir() + "/i3dspace");
	}

	// 3D 压缩包
	public static String getZipsDir() {
		return mkdirs(getAppDir() + "/zips");
	}

	// 图片目录，以 "/" 结尾
	public static String getPicturesDir(String sub) {
		return mkdirs(getAppDir() + "/pictures/" + sub) + "/";
	}

	// 截图、分享图片
	public static String getMyDCIMPath() {
		return mkdirs(getSdDir() + "/" + Environment.DIRECTORY_DCIM + "/i3dspace");
	}
}
