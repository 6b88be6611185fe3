/*
 * Network-state checks and two small dialogs built on ConnectivityManager. The three
 * has…Connection methods each ask for network info and return its isAvailable flag, or false when
 * the system reports no such network. showNetWorkTip shows a custom dialog only when no active
 * network exists. createLoadingDialog returns an unshown blocking progress dialog.
 */
package com.fenrivik.i3dspace.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenrivik.i3dspace.R;

public class NetWorkUtil {

	/**
	 * 检测网络是否连接 Android.permission.ACCESS_NETWORK_STATE
	 */
	public static final boolean hasNetWorkConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network. That case counts as
		// no connection.
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null) {
			return networkInfo.isAvailable();
		}

		return false;
	}

	public static final boolean hasWifiConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Checks the Wi-Fi network specifically, regardless of which network is currently active.
		NetworkInfo networkInfo = cm
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo != null) {
			return networkInfo.isAvailable();
		}

		return false;
	}

	public static final boolean hasGPRSConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (networkInfo != null) {
			return networkInfo.isAvailable();
		}
		return false;
	}

	/**
	 * 网络不可用时弹出提示，引导用户设置网络
	 */
	public static void showNetWorkTip(final Activity activity) {
		boolean hasConnection = hasNetWorkConnection(activity);
		// Shows nothing when a network is available. Otherwise it uses state -1, so the confirm
		// button opens Wi-Fi settings.
		if (hasConnection == false) {
			showNetWorkTip(
					activity,
					"3D咕咕将要使用网络\n当前网络不可用\n请先设置网络",
					-1);
		}
	}

	/**
	 * state 为 -1 时，确认后打开 WiFi 设置
	 */
	public static void showNetWorkTip(final Activity activity, String tip,
			final int state) {
		final Dialog dialog = new Dialog(activity, R.style.dialog);
		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.pop_network_tip, null);
		dialog.setContentView(view);

		TextView textView = (TextView) view
				.findViewById(R.id.pop_netword_tip_text);

		textView.setText(tip);
		Button buttonOK = (Button) view
				.findViewById(R.id.pop_netword_tip_confirm);
		buttonOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any state other than -1 makes the button just close the dialog.
				if (state == -1) {
					Intent intent = new Intent(
							android.provider.Settings.ACTION_WIFI_SETTINGS);
					activity.startActivity(intent);
				}
				dialog.cancel();
			}
		});

		dialog.show();
	}

	public static ProgressDialog createLoadingDialog(Activity activity) {
		final ProgressDialog dialog = new ProgressDialog(activity);
		// Neither the back key nor an outside touch closes it. The caller must call show and later
		// dismiss it.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("正在加载数据，请稍候"); // 文字
		return dialog;
	}

}
