/*
 * Decides whether a 3D package, head model or background image is already on disk or must be
 * downloaded, then either applies it through Unity or queues a download whose completion reaches
 * the activity's handler. Every entry point derives the same local file name from the URL and
 * treats a file as ready only when the downloaded-record matches. AppConstant.loadTask is the
 * shared set of in-flight URLs. A URL is added to it before each download starts, so repeated taps
 * do not start a second download of the same file.
 */
package com.fenrivik.i3dspace.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.widget.Toast;

import com.fenrivik.i3dspace.activity.MainActivity;
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.fenrivik.i3dspace.entity.Human3D;
import com.fenrivik.i3dspace.entity.Param;
import com.fenrivik.i3dspace.entity.Product;
import com.unity3d.player.UnityPlayer;

import java.io.File;

public class MainDownload3d {
	public static void downloadThis(final MainActivity activity,
			final Product product, final Product nextproduct) {
		String url = product.getZip3DUrl();
		// Rejects null, blank, the literal text "null", and anything not starting with "http". A
		// toast is shown and the next product is still prefetched.
		if (url == null || url.trim().equals("") || url.equals("null")
				|| !url.startsWith("http")) {
			Toast.makeText(activity, "3d包不存在", Toast.LENGTH_SHORT).show();
			downloadNext(activity, nextproduct);
			return;
		}
		// The local name is the Base64 of the URL plus the text from the URL's last dot. For
		// example, a URL ending "/m/coat.zip" gets the suffix ".zip".
		String fileName = FileUtil.getZipsDir()
				+ "/"
				+ Base64Helper.encode(url.getBytes())
				+ url.substring(url.lastIndexOf("."));
		final File localSaveFile = new File(fileName);
		String record = ActivityUtil.fileDownloadedGet(activity, url);
		// A file counts as downloaded only if a record exists for the URL, the file is present,
		// and the record names this exact path. Any mismatch falls through to a fresh download.
		if (record != null && localSaveFile.exists() && record.equals(fileName)) {
			UnityUtil.AddCloth(activity, product);
			downloadNext(activity, nextproduct);
		} else {
			if (!NetWorkUtil.hasNetWorkConnection(activity)) {
				Toast.makeText(activity, "网络连接错误，请稍候再试",
						Toast.LENGTH_SHORT).show();
			} else {
				final SharedPreferences networkConfigPreference = activity
						.getSharedPreferences("network",
								Context.MODE_PRIVATE);
				boolean goOn = networkConfigPreference.getBoolean("goOn", false);
				// On mobile data the user is asked once. Choosing continue stores goOn=true, so
				// this and later calls skip the prompt. Choosing cancel only closes the dialog,
				// and the next product is not prefetched.
				if (NetWorkUtil.hasGPRSConnection(activity) && !goOn) {
					new AlertDialog.Builder(activity)
							.setTitle("下载提示")
							.setMessage("下载3D资源将消耗流量，是否继续")
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									})
							.setPositiveButton("继续",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											Editor editor = networkConfigPreference
													.edit();
											editor.putBoolean("goOn", true);
											editor.commit();
											dialog.cancel();
											// Re-enters from the top. goOn is now true, so the
											// call reaches the download branch instead of showing
											// the dialog again.
											downloadThis(activity, product,
													nextproduct);
										}
									}).show();
				} else {
					// Already downloading. The activity only shows its progress state for this
					// product.
					if (AppConstant.loadTask.containsKey(url)) { // 已经加入下载队列
						activity.showDownloading(product);
						downloadNext(activity, nextproduct);
					} else if (!AppConstant.loadTask.containsKey(url)
							&& NetWorkUtil.hasNetWorkConnection(activity)) {
						// A file without a matching record is treated as a leftover partial
						// download and removed before downloading again.
						if (localSaveFile.exists()) { // 存在,则删除
							localSaveFile.delete();
						}
						// Only the key is used as an in-flight marker, which is why the value is
						// null.
						AppConstant.loadTask.put(url, null);
						activity.showDownloading(product);
						FileHttpUtil.download(activity, activity.getHandler(),
								url, MessageIdConstant.ZIP_3D_LOADED,
								product.getId());
						downloadNext(activity, nextproduct);
					}
				}
			}
		}
	}

	/**
	 * Silently prefetches the following product's package when it is not already ready. Nothing is
	 * shown to the user. Invalid URLs or a missing product just return.
	 */
	private static void downloadNext(MainActivity activity, Product product) {
		if (product == null) {
			return;
		}
		String url = product.getZip3DUrl();
		if (url == null || url.trim().equals("") || url.equals("null")
				|| !url.startsWith("http")) {
			return;
		}
		String fileName = FileUtil.getZipsDir()
				+ "/"
				+ Base64Helper.encode(url.getBytes())
				+ url.substring(url.lastIndexOf("."));
		final File localSaveFile = new File(fileName);
		String record = ActivityUtil.fileDownloadedGet(activity, url);
		if (record != null && localSaveFile.exists() && record.equals(fileName)) {
			// 已下载，无需处理
		} else {
			// URLs already queued are left alone. A new download starts only when Wi-Fi reports
			// available, so prefetching does not start on mobile data.
			if (AppConstant.loadTask.containsKey(url)) { // 已经加入下载队列

			} else if (AppConstant.loadTask.containsKey(url)) { // 已经加入下载队列

			} else if (NetWorkUtil.hasWifiConnection(activity)) {
				if (localSaveFile.exists()) { // 存在,则删除
					localSaveFile.delete();
				}
				AppConstant.loadTask.put(url, null);
				FileHttpUtil.download(activity, activity.getHandler(), url,
						MessageIdConstant.ZIP_3D_LOADED, product.getId());
			} 
		}
	}

	/**
	 * Same flow as downloadThis for a system head model, but with no data-usage prompt and no next
	 * item. When cached, Unity applies the head with the given param.
	 */
	public static void setSystemHead(final MainActivity activity,
			Human3D human3d, Param param) {
		String url = human3d.getUrl3D();
		if (url == null || url.trim().equals("") || url.equals("null")
				|| !url.startsWith("http")) {
			Toast.makeText(activity, "3d包不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		String fileName = FileUtil.getZipsDir()
				+ "/"
				+ Base64Helper.encode(url.getBytes())
				+ url.substring(url.lastIndexOf("."));
		final File localSaveFile = new File(fileName);
		String record = ActivityUtil.fileDownloadedGet(activity, url);
		if (record != null && localSaveFile.exists() && record.equals(fileName)) {
			UnityUtil.SetSystem(activity, human3d, param);
		} else {
			if (!NetWorkUtil.hasNetWorkConnection(activity)) {
				Toast.makeText(activity, "网络连接错误，请稍候再试",
						Toast.LENGTH_SHORT).show();
			} else {
				if (AppConstant.loadTask.containsKey(url)) { // 已经加入下载队列
					activity.showDownloading(human3d);
				} else if (!AppConstant.loadTask.containsKey(url)
						&& NetWorkUtil.hasNetWorkConnection(activity)) {
					if (localSaveFile.exists()) { // 存在,则删除
						localSaveFile.delete();
					}
					AppConstant.loadTask.put(url, null);
					activity.showDownloading(human3d);
					// Integer.parseInt throws NumberFormatException if the human3d id is not
					// numeric.
					FileHttpUtil.download(activity, activity.getHandler(), url,
							MessageIdConstant.loadHead3d,
							Integer.parseInt(human3d.getId()));
				}
			}
		}
	}

	/**
	 * Sets the app background from an image URL. The URL is first rewritten for the screen size,
	 * so the cache file and download record are keyed by the resized URL, not the URL passed in.
	 */
	public static void setBg(MainActivity activity, final int id, String url) {
		if (url == null || url.trim().equals("") || url.equals("null")
				|| !url.startsWith("http")) {
			Toast.makeText(activity, "图片不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		url = StringUtil.parseImageUrl(url, MainActivity.screenWidth,
				MainActivity.screenHeight);
		String fileName = FileUtil.getZipsDir() + "/"
				+ Base64Helper.encode(url.getBytes())
				+ url.substring(url.lastIndexOf("."));
		final File localSaveFile = new File(fileName);
		final String record = ActivityUtil.fileDownloadedGet(activity, url);
		if (record != null && localSaveFile.exists() && record.equals(fileName)) {
			// Builds the Unity message by hand. For example, id 5 and path P give {"ID": "-5",
			// "Path": "P" }. The same negated id is passed to the download below.
			String Json = "{\"ID\": \"" + (-id) + "\", \"Path\": \""
					+ fileName + "\" }";
			UnityPlayer.UnitySendMessage("Main", "SetBackgroud", Json);
			ActivityUtil.saveAppbg(activity, fileName);
			activity.setBg();
		} else {
			if (!NetWorkUtil.hasNetWorkConnection(activity)) {
				Toast.makeText(activity, "网络连接错误，请稍候再试",
						Toast.LENGTH_SHORT).show();
			} else if (AppConstant.loadTask.containsKey(url)) { // 已经加入下载队列

			} else if (!AppConstant.loadTask.containsKey(url)
					&& NetWorkUtil.hasNetWorkConnection(activity)) {
				if (localSaveFile.exists()) { // 存在,则删除
					localSaveFile.delete();
				}
				AppConstant.loadTask.put(url, null);
				FileHttpUtil.download(activity, activity.getHandler(), url,
						MessageIdConstant.loadPic, -id);
			}
		}
	}

}
