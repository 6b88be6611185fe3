/*
 * Runs Tencent Weibo SSO authorization as soon as the fragment is created. It shows a progress
 * dialog, registers itself as the auth listener with keys read from the SDK config, then starts
 * auth. On success the token fields are persisted and the host's flow resumes. On failure, or when
 * Weibo is not installed, a toast is shown. Every outcome goes through finish, which picks what to
 * do from the host activity's type.
 */
package com.fenrivik.i3dspace.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.fenrivik.i3dspace.MyFragment;
import com.fenrivik.i3dspace.activity.LoginActivity;
import com.fenrivik.i3dspace.activity.MainActivity;
import com.fenrivik.i3dspace.activity.ShareFragment;
import com.fenrivik.i3dspace.util.FragmentUtil;
import com.fenrivik.i3dspace.util.TipUtil;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;

import java.util.Properties;

/**
 * 腾讯微博授权，授权后登录（LoginActivity）或分享（MainActivity、商品详情）
 */
public class AuthorizeFragment extends MyFragment implements OnAuthListener {
	/**
	 * Created in onCreate and dismissed only by cancelDialog.
	 */
	private ProgressDialog progressDialog;
	private String appKey;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog appears in onCreate, before any view exists, and stays until cancelDialog
		// dismisses it.
		progressDialog = ProgressDialog.show(getActivity(), null, "正在授权，请稍候");
		Properties config = Util.getConfig(getActivity());
		// The "0" default keeps Long.parseLong from receiving null when APP_KEY is absent. A
		// non-numeric value would still throw NumberFormatException.
		appKey = config.getProperty("APP_KEY", "0");
		// Registration must happen before auth so the SDK delivers onAuthPassed, onAuthFail or
		// onWeiBoNotInstalled to this fragment.
		AuthHelper.register(getActivity(), Long.parseLong(appKey), config.getProperty("APP_KEY_SEC"), this);
		AuthHelper.auth(getActivity(), "");
	}

	/**
	 * The null check covers a call made before onCreate has assigned the dialog.
	 */
	public void cancelDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onAuthPassed(String name, WeiboToken token) {
		// Each token field is stored under a fixed key. CLIENT_ID reuses the appKey string
		// captured in onCreate.
		Util.saveSharePersistent(getActivity(), "ACCESS_TOKEN", token.accessToken);
		Util.saveSharePersistent(getActivity(), "EXPIRES_IN", String.valueOf(token.expiresIn));
		Util.saveSharePersistent(getActivity(), "OPEN_ID", token.openID);
		Util.saveSharePersistent(getActivity(), "REFRESH_TOKEN", token.refreshToken);
		Util.saveSharePersistent(getActivity(), "NAME", name);
		Util.saveSharePersistent(getActivity(), "CLIENT_ID", appKey);
		finish(true);
	}

	@Override
	public void onAuthFail(int result, String err) {
		TipUtil.showToast(getActivity(), "授权失败");
		finish(false);
	}

	@Override
	public void onWeiBoNotInstalled() {
		TipUtil.showToast(getActivity(), "未安装腾讯微博，授权取消");
		finish(false);
	}

	/**
	 * 移除授权界面，授权成功时继续登录或分享
	 */
	private void finish(boolean passed) {
		// Checks MainActivity first, then LoginActivity. Any other host is assumed to hold a
		// ShareFragment tagged "shareFragment". For the first two hosts, removal is delegated to
		// the activity, and share or getUserInfo runs only when passed is true.
		if (getActivity() instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity) getActivity();
			mainActivity.removeAuthorizeFragment();
			if (passed) {
				mainActivity.share();
			}
		} else if (getActivity() instanceof LoginActivity) {
			LoginActivity loginActivity = (LoginActivity) getActivity();
			loginActivity.removeAuthorizeFragment();
			if (passed) {
				loginActivity.getUserInfo();
			}
		} else {
			// 商品详情的分享面板
			ShareFragment shareFragment = (ShareFragment) getFragmentManager().findFragmentByTag("shareFragment");
			// The ShareFragment was looked up just before this point. The dialog is dismissed and
			// this fragment removed before share() runs, so sharing starts with the auth screen
			// already gone.
			cancelDialog();
			FragmentUtil.removeFragment(getFragmentManager(), this);
			if (passed) {
				shareFragment.share();
			}
		}
	}
}
