/*
 * Loads a bitmap off the UI thread and shows it with rounded corners in an ImageView.
 * doInBackground loads from params[0] and stores a soft reference to the result in the shared
 * BitmapUtil.bitmaps cache under that same key. onPostExecute runs on the UI thread and rounds the
 * result using the corner value given to the constructor.
 */
package com.fenrivik.i3dspace.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

public class LoadImageCorner extends AsyncTask<String, Object, Bitmap> {
	/**
	 * Held weakly so a pending task does not keep a discarded view alive. If the view has been
	 * collected by the time the task finishes, the bitmap is cached but never shown.
	 */
	private final WeakReference<ImageView> imageViewReference;
	private int corner;

	public LoadImageCorner(ImageView imageView, int corner) {
		imageViewReference = new WeakReference<ImageView>(imageView);
		this.corner = corner;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap bitmap = BitmapUtil.loadBitmap(params[0]);
		if (bitmap == null) {
			bitmap = null;
		} else {
			BitmapUtil.bitmaps.put(params[0], new SoftReference<Bitmap>(bitmap));
		}
		return bitmap;
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);

		if (imageViewReference != null) {
			ImageView imageView = imageViewReference.get();
			if (imageView != null) {
				if (result != null) {
					imageView.setImageBitmap(BitmapUtil.toRoundCorner(result,
							corner));
				}
			}
		}
	}
}
