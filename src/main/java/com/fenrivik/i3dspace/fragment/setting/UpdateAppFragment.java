/*
 * Shows the new version number and introduction from AppConstant.appInitData. "Update now" starts
 * an APK download with this fragment's handler as the callback target, and "later" closes at once.
 * When the download message arrives while the fragment is still added, it launches the package
 * installer for the downloaded file and then closes. The close action depends on whether the host
 * is MainActivity or SetActivity.
 */
package com.fenrivik.i3dspace.fragment.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrivik.i3dspace.MyFragment;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.activity.MainActivity;
import com.fenrivik.i3dspace.activity.SetActivity;
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.fenrivik.i3dspace.util.ActivityUtil;
import com.fenrivik.i3dspace.util.FileHttpUtil;

import java.io.File;

/**
 * 新版本提示：显示版本和介绍，"立即更新"下载安装包并显示进度，"以后再说"关闭
 */
public class UpdateAppFragment extends MyFragment {
	/**
	 * Created on the thread that builds the fragment, so download messages are handled on that
	 * thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 下载完成（10137 进度条），离开后不再处理
			if (msg.what == MessageIdConstant.loading && isAdded()) {
				// Install starts before close so getActivity() is still valid while the install
				// intent is built and launched.
				install();
				close();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.update_app, null);
		((TextView) view.findViewById(R.id.app_version)).setText("新版本：" + AppConstant.appInitData.getAppVersion());
		((TextView) view.findViewById(R.id.app_intro)).setText(AppConstant.appInitData.getAppIntroduction());
		view.findViewById(R.id.update_now).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabling the button stops repeated taps from starting a second download of the
				// same URL.
				v.setEnabled(false);
				view.findViewById(R.id.update_progress).setVisibility(View.VISIBLE);
				// The handler and message id route the download result back to handleMessage
				// above.
				FileHttpUtil.download(getActivity(), handler, AppConstant.appInitData.getAppUrl(), MessageIdConstant.loading, 0);
			}
		});
		view.findViewById(R.id.update_not).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				close();
			}
		});
		return view;
	}

	private void install() {
		// The local path is found by the same app URL used for the download, so both must come
		// from the same appInitData value.
		String path = ActivityUtil.fileDownloadedGet(getActivity(), AppConstant.appInitData.getAppUrl());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The APK MIME type lets the system package installer handle the file.
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// A failure to start the installer is only logged, and close() still runs afterwards.
		try {
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void close() {
		// A host that is not MainActivity is cast to SetActivity, so any other host would throw
		// ClassCastException.
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).removeUpdateAppFragment();
		} else {
			((SetActivity) getActivity()).back();
		}
	}
}
