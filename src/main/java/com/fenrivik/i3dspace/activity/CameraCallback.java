/*
 * Drives a camera preview on a SurfaceHolder and saves rotated JPEG shots. Surface creation opens
 * the back camera and surface destruction releases it. switchCamera releases and reopens by
 * facing, so it relies on the holder stored by an earlier surfaceCreated. takePicture and
 * autoFocus act on whichever camera is open. The picture callback reports the save result to a
 * Handler and then restarts the preview.
 */
package com.fenrivik.i3dspace.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import com.fenrivik.i3dspace.util.BitmapUtil;

import java.io.FileOutputStream;

/**
 * 相机预览与拍照（CameraNActivity用）：竖屏预览，照片转正后存为jpg
 */
public class CameraCallback implements SurfaceHolder.Callback {
	private Camera camera;
	private SurfaceHolder holder;

	public CameraCallback(Context context) {
	}

	public int getNumberOfCameras() {
		return Camera.getNumberOfCameras();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		open(Camera.CameraInfo.CAMERA_FACING_BACK);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		release();
	}

	/**
	 * Scans every camera and keeps the last index whose facing matches; with no match the id stays
	 * 0. Errors from opening or starting the preview are printed and swallowed.
	 */
	private void open(int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		int id = 0;
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				id = i;
			}
		}
		try {
			camera = Camera.open(id);
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The null check lets release run twice, e.g. surfaceDestroyed after switchCamera; nulling the
	 * field makes autoFocus return early afterwards.
	 */
	private void release() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void switchCamera(boolean isFrontCamera) {
		release();
		open(isFrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
	}

	/**
	 * 拍照存到filePath，结果发给handler：CameraNActivity.MESSAGE_SAVE_SUCCESS / MESSAGE_SAVE_FAILURE
	 */
	public void takePicture(final Handler handler, final String filePath, final boolean isFrontCamera) {
		// The preview stops while a picture is taken, so the callback restarts it after both the
		// success and the failure path.
		camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				try {
					// 传感器横置：后置转90度，前置转270度
					Bitmap bitmap = BitmapUtil.rotatingImageView(isFrontCamera ? 270 : 90,
							BitmapFactory.decodeByteArray(data, 0, data.length));
					FileOutputStream out = new FileOutputStream(filePath);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
					handler.sendEmptyMessage(CameraNActivity.MESSAGE_SAVE_SUCCESS);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(CameraNActivity.MESSAGE_SAVE_FAILURE);
				}
				camera.startPreview();
			}
		});
	}

	/**
	 * 对焦时显示对焦框，完成后隐藏
	 */
	public void autoFocus(final ImageView focusView, final Camera.AutoFocusCallback callback) {
		if (camera == null) {
			return;
		}
		focusView.setVisibility(View.VISIBLE);
		camera.autoFocus(new Camera.AutoFocusCallback() {
			@Override
			public void onAutoFocus(boolean success, Camera camera) {
				focusView.setVisibility(View.GONE);
				if (callback != null) {
					callback.onAutoFocus(success, camera);
				}
			}
		});
	}
}
