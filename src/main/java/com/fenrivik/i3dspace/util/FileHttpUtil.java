package com.fenrivik.i3dspace.util;

import android.content.Context;
import android.os.Handler;

import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.constant.HttpParamsConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * 文件下载、上传
 */
public class FileHttpUtil {
	/**
	 * 后台下载到zips目录（与MainDownload3d同名），记录后发消息messageId，obj为id；失败不发消息
	 */
	public static void download(final Context context, final Handler handler, final String url,
			final int messageId, final int id) {
		// The same URL always maps to the same file. The extension is everything from the URL's
		// last dot, e.g. ".../a.zip" gives ".zip". A URL with no dot throws here.
		final String path = FileUtil.getZipsDir() + "/" + Base64Helper.encode(url.getBytes())
				+ url.substring(url.lastIndexOf("."));
		new Thread() {
			public void run() {
				final boolean saved = save(url, path);
				// loadTask只在主线程改动
				handler.post(new Runnable() {
					public void run() {
						// This runs whether or not the save worked, so a failed URL can be
						// requested again.
						AppConstant.loadTask.remove(url);
						if (saved) {
							ActivityUtil.fileDownloadedPut(context, url, path);
							// obj is the boxed Integer id; nothing is sent when the save failed.
							handler.sendMessage(handler.obtainMessage(messageId, Integer.valueOf(id)));
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 上传文件，回复（json字符串）以messageId发给handler
	 */
	public static void upload(String filePath, Handler handler, int messageId) {
		HashMap<String, Object> params = HttpParamsConstant.getUploadParams();
		// The signature is made after every other parameter is in, and sig itself is left out of
		// the signed text.
		params.put("sig", MD5Util.getSignature(params, AppConstant.APP_KEY_VALUE));
		new PostFileThread(handler, AppConstant.HttpUrl, params, filePath, messageId).start();
	}

	/**
	 * 把url的内容存到path，失败时删掉不完整的文件
	 */
	static boolean save(String url, String path) {
		try {
			InputStream in = new URL(url).openStream();
			OutputStream out = new FileOutputStream(path);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			// Both streams are closed before success is reported.
			return true;
		} catch (IOException e) {
			// This runs only on IOException, so a partial file never reaches fileDownloadedPut.
			new File(path).delete();
			e.printStackTrace();
			return false;
		}
	}
}
