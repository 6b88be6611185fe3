/*
 * Loads images into ImageViews through a shared in-memory cache keyed by URL. On a cache miss,
 * loading is handed to background tasks. loadBitmap reads the disk copy or downloads it, and runs
 * blocking. Helpers also round corners, decode a downsampled RGB_565 bitmap, read the EXIF
 * rotation and delegate rotation.
 */
package com.fenrivik.i3dspace.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.fenrivik.i3dspace.waterfall.ImageLoaderTask;
import com.fenrivik.i3dspace.waterfall.TaskParam;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片加载：内存缓存（按url）和磁盘缓存（StringUtil.getImageLocalPath）
 */
public class BitmapUtil {
	// 后台线程也会写入；url可能为null
	public static Map<String, SoftReference<Bitmap>> bitmaps = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	private static Bitmap getCache(String url) {
		// Cache entries are SoftReferences that the GC can clear, so a present key can still yield
		// null. That case is treated as a miss.
		SoftReference<Bitmap> reference = bitmaps.get(url);
		return reference == null ? null : reference.get();
	}

	public static void setBitmap(ImageView imageView, String url) {
		// On a hit the bitmap is set synchronously. On a miss an ImageLoaderTask is started with
		// the URL as its filename parameter.
		Bitmap bitmap = getCache(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		TaskParam param = new TaskParam();
		param.setFilename(url);
		new ImageLoaderTask(imageView).execute(param);
	}

	/**
	 * 按宽高取缩略图，缓存key为StringUtil.parseImageUrl(url, width, height)
	 */
	public static void setBitmap(ImageView imageView, String url, int width, int height) {
		// The cache key is the parsed URL, so each width/height pair is cached separately from the
		// original image.
		setBitmap(imageView, StringUtil.parseImageUrl(url, width, height));
	}

	public static void setBitmapCorner(ImageView imageView, String url, int corner) {
		// The cached bitmap stays unrounded, and every hit builds a new rounded copy.
		Bitmap bitmap = getCache(url);
		if (bitmap != null) {
			imageView.setImageBitmap(toRoundCorner(bitmap, corner));
		} else {
			new LoadImageCorner(imageView, corner).execute(url);
		}
	}

	/**
	 * 阻塞：先读磁盘缓存，没有则下载；失败返回null
	 */
	public static Bitmap loadBitmap(String url) {
		// Called on the thread that invokes it and blocks on disk and network I/O.
		String path = StringUtil.getImageLocalPath(url);
		// && binds tighter than ||, so this returns null when there is no local path, or when the
		// file is missing and saving it fails. An existing file skips the download.
		if (path == null || !new File(path).exists() && !FileHttpUtil.save(url, path)) {
			return null;
		}
		// decodeFile can still return null if the file is not a decodable image.
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		// The output has the same size as the input in ARGB_8888, so pixels outside the rounded
		// rectangle stay transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// pixels is used as both the x and y corner radius.
		new Canvas(output).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), pixels, pixels, paint);
		return output;
	}

	/**
	 * 按2的倍数缩小读取，宽高不小于maxWidth、maxHeight；RGB_565，FaceDetector只读这种格式
	 */
	public static Bitmap readBitmapAutoSize(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inJustDecodeBounds = true;
		// A bounds-only pass fills outWidth and outHeight without allocating pixels. An unreadable
		// file leaves them at -1, so sampleSize stays 1 and the final decode returns null.
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Example: 4000x3000 with max 800x600 doubles to 2 and then 4, because 1000>=800 and
		// 750>=600. It stops before 8, because 500<800, and decodes 1000x750.
		while (options.outWidth / (sampleSize * 2) >= maxWidth
				&& options.outHeight / (sampleSize * 2) >= maxHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 读取照片exif中的旋转角度
	 */
	public static int readPictureDegree(String path) {
		try {
			// Only the three pure rotation tags map to angles. Normal, flipped or transposed
			// orientations, and IOException, fall through to 0.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static Bitmap rotatingImageView(int angle, Bitmap bitmap) {
		return AndroidUtil.rotatingImageView(angle, bitmap);
	}
}
