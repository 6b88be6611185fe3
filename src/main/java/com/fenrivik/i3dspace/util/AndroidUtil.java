/*
 * Groups stateless helpers for bitmaps, media scanning, timestamps, assets, the app version, and
 * two SharedPreferences stores, "url" and "file". Each store maps a name to a string and returns
 * null when unset. The two rotatingImageView overloads differ in ownership: the one without a size
 * leaves its input bitmap alone, while the sized one recycles its input and the intermediate copy.
 */
package com.fenrivik.i3dspace.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class AndroidUtil {

	
	public static final String App_Dir="happycamera";
	public static final String Pic = "pic";
	public static final String Video = "video";
	public static final String Sound = "sound";
	public static final String Zip = "zip";
	public static final int Code_Android = 1000;
	public static final int Code_Camera = 1001;
	public static final int Code_Select_Pic = 1001;
	public static String Image_Path = "ImagePath";

	public static String Model = "";
	public static String Device = "";
	public static String sig = "YOUR_SIG";

	/**
	 * Rotates with filtering, and createBitmap sizes the result to the rotated bounds, so 90
	 * degrees on a 400 by 300 bitmap gives 300 by 400. A null bitmap returns null.
	 */
	public static Bitmap rotatingImageView(int angle, Bitmap bitmap) {
		Bitmap returnBm = null;
		if (bitmap == null) {
			return null;
		}
		// 根据旋转角度，生成旋转矩阵
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// 将原始图片按照旋转矩阵进行旋转，并得到新的图片
		returnBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);

		return returnBm;
	}

	public static Bitmap rotatingImageView(int angle, Bitmap bitmap, int width,
			int height) {
		// 旋转图片 动作
		Bitmap returnBm = null;
		if (bitmap == null) {
			return null;
		}
		// Scaling happens first, with filtering off, and the rotation is applied to the width by
		// height copy. For example, a 90 degree turn with width 200 and height 100 yields a 100 by
		// 200 result.
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// 创建新的图片
		Bitmap tempBitmap = Bitmap.createScaledBitmap(bitmap, width, height,
				false);
		// The input bitmap is recycled here, so callers must not use it after this call; at the
		// same size the scaled copy is the input itself and is kept until the rotation is made.
		if (tempBitmap != bitmap) {
			bitmap.recycle();
		}
		// The result is built from the scaled copy, which is recycled afterwards unless
		// createBitmap returned it unchanged (angle 0).
		returnBm = Bitmap.createBitmap(tempBitmap, 0, 0, width, height,
				matrix, true);
		if (returnBm != tempBitmap) {
			tempBitmap.recycle();
		}

		return returnBm;
	}

	public static void scanPhotos(String filePath, Context context) {
		// filePath : 要扫描的文件路径
		// context 上下文
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		// The broadcast asks the media scanner to index this one file so it enters the media
		// store; the method returns without waiting for the scan.
		Uri uri = Uri.fromFile(new File(filePath));
		intent.setData(uri);
		context.sendBroadcast(intent);
	}

	public static String time2String() {
		
		// Fields are appended as plain numbers with no padding or separators; Calendar's MONTH is
		// zero-based, hence the +1.
		Calendar calendar = Calendar.getInstance();
		StringBuilder builder = new StringBuilder();
		builder.append(calendar.get(Calendar.YEAR));
		builder.append(calendar.get(Calendar.MONTH) +1);
		builder.append(calendar.get(Calendar.DAY_OF_MONTH));
		builder.append(calendar.get(Calendar.HOUR_OF_DAY));
		builder.append(calendar.get(Calendar.MINUTE));
		builder.append(calendar.get(Calendar.SECOND));
		 
		
		return builder.toString();
	}

	public static Bitmap getImageFromAssetsFile(Context activity, String fileName) {
		// Returns null when the asset cannot be opened or does not decode to a bitmap; IO errors
		// are only logged.
		Bitmap image = null;
		AssetManager am = activity.getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return image;
	}

	public static void saveUrl(Context context,String name,String url){
		// commit writes synchronously; getUrl then returns the stored url, or null for an unknown
		// name.
		SharedPreferences sp = context.getSharedPreferences("url",
				context.MODE_PRIVATE);
		
		Editor editor = sp.edit(); 
		editor.putString(name, url); 
		editor.commit();
	}
	
	public static String getUrl(Context context,String name){
		return context.getSharedPreferences("url",
				context.MODE_PRIVATE).getString(name, null);
	}
	
	public static String getFile(Context context,String name){
		return context.getSharedPreferences("file",
				context.MODE_PRIVATE).getString(name, null);
	}
	
	
	public static void saveFile(Context context,String name,String file){
		// Uses the same name-to-string scheme as saveUrl, but in the separate "file" store read by
		// getFile.
		SharedPreferences sp = context.getSharedPreferences("file",
				context.MODE_PRIVATE);
		
		Editor editor = sp.edit(); 
		editor.putString(name, file); 
		editor.commit();
	}
	
	
	public static String getAppVersion(Activity activity) throws NameNotFoundException {
        PackageManager packageManager = activity.getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(activity.getPackageName(),0);
        String version = packInfo.versionName;
        // Keeps the whole trimmed versionName, unlike ActivityUtil.getAppVersion, which cuts it to
        // three characters.
        version = version.trim();
        return version;
    } 
	
	
}
