package com.fenrivik.i3dspace.waterfall;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.fenrivik.i3dspace.util.BitmapUtil;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

/**
 * 后台加载图片（缓存到BitmapUtil.bitmaps和磁盘），完成后显示在ImageView上
 */
public class ImageLoaderTask extends AsyncTask<TaskParam, Void, Bitmap> {
	/**
	 * Weak, so a pending task does not keep the view, or what holds it, alive.
	 */
	private final WeakReference<ImageView> imageViewReference;

	public ImageLoaderTask(ImageView imageView) {
		imageViewReference = new WeakReference<ImageView>(imageView);
	}

	@Override
	protected Bitmap doInBackground(TaskParam... params) {
		String url = params[0].getFilename();
		Bitmap bitmap = BitmapUtil.loadBitmap(url);
		if (bitmap != null) {
			// Soft references let the cache lose bitmaps under memory pressure. A null result is
			// not cached, so a later request tries again.
			BitmapUtil.bitmaps.put(url, new SoftReference<Bitmap>(bitmap));
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		ImageView imageView = imageViewReference.get();
		if (imageView != null && result != null) {
			imageView.setImageBitmap(result);
		}
	}
}
