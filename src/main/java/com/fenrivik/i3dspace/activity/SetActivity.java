/*
 * Settings screen: one shared click listener sends each row to an action that either opens another
 * activity, shows a dialog, or adds a fragment into setting_container and keeps it in a field.
 * back() removes those fragments in a fixed order before returning to MainActivity, and the system
 * back key goes through it too. Login state is read from AppConstant.user, so user-specific
 * actions first check it. Cache clearing deletes the app directory on a worker thread, and the
 * handler, on the main thread, closes the progress dialog when that thread posts DELETE_FILE.
 * onNewIntent takes a chosen picture, scales it to a 100x100 JPEG thumbnail, saves it and records
 * its path.
 */
package com.fenrivik.i3dspace.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.fenrivik.i3dspace.MyActivity;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.constant.ActivityConstant;
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.fenrivik.i3dspace.fragment.TakeImageFragment;
import com.fenrivik.i3dspace.fragment.setting.ChangePasswordFragment;
import com.fenrivik.i3dspace.fragment.setting.FeedBackFragment;
import com.fenrivik.i3dspace.fragment.setting.StatementFragment;
import com.fenrivik.i3dspace.fragment.setting.UpdateAppFragment;
import com.fenrivik.i3dspace.fragment.setting.UserInfoFragment;
import com.fenrivik.i3dspace.util.ActivityUtil;
import com.fenrivik.i3dspace.util.BitmapUtil;
import com.fenrivik.i3dspace.util.FileUtil;
import com.fenrivik.i3dspace.util.FragmentUtil;
import com.fenrivik.i3dspace.util.TipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

public class SetActivity extends MyActivity {

	/**
	 * Path of the last thumbnail saved by onNewIntent.
	 */
	private String headPath;
	/**
	 * Each fragment field is non-null while its fragment is meant to be shown, and back() checks
	 * these fields to decide what to remove.
	 */
	private UserInfoFragment userInfoFragment;
	private ChangePasswordFragment changePasswordFragment;
	private LayoutInflater layoutInflater;
	private StatementFragment statementFragment;
	private FeedBackFragment feedBackFragment;
	private View recommendSoftView;
	private View twitterView;
	private View weChatView;
	/**
	 * Built on first use by showWechatDialog and reused after that, together with its view and
	 * confirm button.
	 */
	private Dialog wechatDialog;
	private TakeImageFragment takeImageFragment;

	private View wechatDialogView;

	private Button wechatConfirm;
	private UpdateAppFragment updateAppFragment;

	public static final String WEBSITE_ADDR = "http://www.shareSDK.cn";
	public static final String SDK_SINAWEIBO_UID = "SINA_WEIBO_UID_PLACEHOLDER";
	public static final String SDK_TENCENTWEIBO_UID = "shareSDK";
	public static final String WECHAT_ADDR = "http://weixin.qq.com/r/WECHAT_ACCOUNT_PLACEHOLDER";

	/**
	 * A single listener serves the rows wired in initMainView and picks the action from the
	 * clicked view's id; unknown ids do nothing.
	 */
	private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View view) {

			switch (view.getId()) {
			case R.id.setting_back_btn:
				back();

				break;
			case R.id.set_UserInfo:
				addUserInfoFragment();

				break;

			case R.id.set_UserInfo1:// 修改密码
				addChangePasswordFragment();

				break;
			case R.id.set_style_test:
				styleTest();
				break;

			case R.id.set_facestar_proposal:
				addFeedBackFragment();

				break;
			case R.id.set_clearCache:
				clearCache();
				break;
			case R.id.set_state:

				addStatementFragment();

				break;
			case R.id.set_update:

				addUpdateAppFragment();
				break;
			case R.id.returnHelp:
				reHelp();
				break;
			case R.id.set_exit:
				exit();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Created by showProgressDialog just before the cleanup thread starts, and dismissed by the
	 * handler when DELETE_FILE arrives.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Built as a field, so it is bound to the thread that creates the activity; messages from the
	 * cleanup thread are therefore handled where the dialog may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// APP_VERSION carries a String in obj, and parseUpdateResponse accepts it.
			if (msg.what == MessageIdConstant.APP_VERSION) {
				parseUpdateResponse((String) msg.obj);
			}

			if (msg.what == MessageIdConstant.DELETE_FILE) {
				// The toast is shown only when a progress dialog exists, which is the case after
				// the confirmed clear path.
				if (progressDialog != null) {
					progressDialog.dismiss();
					TipUtil.showToast(SetActivity.this, "缓存已清理");
				}

			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Adds 11 to the shared activity stack before super.onCreate; 11 is also the onNewIntent
		// extra that back() sends to MainActivity.
		ActivityConstant.activityStacks.add(11);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// Kept for showWechatDialog, which inflates the dialog layout later.
		layoutInflater = getLayoutInflater();
		initMainView();

	}

	private void initMainView() {
		findViewById(R.id.set_update).setOnClickListener(clickListener);
		findViewById(R.id.set_state).setOnClickListener(clickListener);
		findViewById(R.id.setting_back_btn).setOnClickListener(clickListener);
		findViewById(R.id.set_exit).setOnClickListener(clickListener);
		findViewById(R.id.returnHelp).setOnClickListener(clickListener);

		findViewById(R.id.set_clearCache).setOnClickListener(clickListener);
		findViewById(R.id.set_facestar_proposal).setOnClickListener(
				clickListener);
		findViewById(R.id.set_UserInfo1).setOnClickListener(clickListener);
		findViewById(R.id.set_style_test).setOnClickListener(clickListener);
		findViewById(R.id.set_UserInfo).setOnClickListener(clickListener);

		// These three rows are not wired to the shared listener; the WeChat row has its own
		// listener that opens the follow dialog.
		twitterView = findViewById(R.id.set_faceStar_Twitter);
		weChatView = findViewById(R.id.set_faceStar_weChart);
		recommendSoftView = findViewById(R.id.set_recommendSoft);

		twitterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		weChatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				showWechatDialog();
			}
		});
	}

	private void addUserInfoFragment() {

		// With no user, nullLoginedUserId is called with 15 and a toast asks for login; with a
		// user, a separate activity opens instead of a fragment.
		if (AppConstant.user == null) {

			ActivityUtil.nullLoginedUserId(SetActivity.this, 15);
			TipUtil.showToast(SetActivity.this, "请您先登录");
		} else {
			Intent intent = new Intent(this, UserInfoActivity.class);
			startActivity(intent);

		}

	}

	/**
	 * Public, unlike the other add methods; back() removes this fragment before any other.
	 */
	public void addTakeImageFragment() {

		takeImageFragment = new TakeImageFragment();

		FragmentUtil.addFragment(getSupportFragmentManager(),
				R.id.setting_container, takeImageFragment, "takeImageFragment");

	}

	private void styleTest() {

		Intent intent = new Intent(this, StyleTestActivity.class);
		startActivity(intent);

	}

	private void addChangePasswordFragment() {

		// Same login guard as the user info row, but it passes USER_CHANGE_PWD to
		// nullLoginedUserId.
		if (AppConstant.user != null) {
			changePasswordFragment = new ChangePasswordFragment();

			FragmentUtil.addFragment(getSupportFragmentManager(),
					R.id.setting_container, changePasswordFragment,
					"changePasswordFragment");
		} else {

			ActivityUtil.nullLoginedUserId(SetActivity.this, MessageIdConstant.USER_CHANGE_PWD);
			TipUtil.showToast(SetActivity.this, "请您先登录");
		}

	}

	private void addFeedBackFragment() {
		feedBackFragment = new FeedBackFragment();

		FragmentUtil.addFragment(getSupportFragmentManager(),
				R.id.setting_container, feedBackFragment, "feedBackFragment");

	}

	// 清理缓存
	private void clearCache() {
		final File file = new File(FileUtil.getAppDir());
		// The confirmation is offered only when the app directory exists as a directory; otherwise
		// the user is told the cache is already clear.
		if (file != null && file.exists() && file.isDirectory()) {
		
			final android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(
					this);
			dialog.setTitle("提示");
			dialog.setMessage("确定要清除缓存吗？");
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					// The progress dialog is shown before the thread starts, so the handler always
					// finds it when DELETE_FILE arrives.
					showProgressDialog();
					// Deletion runs off the main thread so a large tree does not freeze the
					// screen; the handler message is sent after deleteAll returns.
					new Thread() {
						@Override
						public void run() {
							deleteAll(file);
							handler.sendEmptyMessage(MessageIdConstant.DELETE_FILE);
						}

					}.start();
					
					
				}
			});
			dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			dialog.show();

		} else {
			TipUtil.showToast(SetActivity.this, "缓存已清理");
		}

	}

	// 重现帮助
	private void reHelp() {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"first_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Setting these three keys back to 0 makes the help tips show again on their screens;
		// commit writes them before the toast.
		editor.putInt("firstProduct", 0);
		editor.putInt("firstU3d01", 0);
		editor.putInt("firstU3d02", 0);
		editor.commit();
		TipUtil.showToast(this, "已重现帮助，在相应界面操作，会显示帮助提示");
	}

	// 退出
	private void exit() {

		if (AppConstant.user == null) {
			TipUtil.showToast(SetActivity.this, "未登录");
		} else {
			final android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(
					this);
			dialog.setTitle("提示");
			dialog.setMessage("确定要退出该账户吗？");
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Logging out clears the in-memory user and turns off autoLogin, so the next
					// start does not sign in again, then updates MainActivity through its static
					// reference.
					AppConstant.user = null;

					SharedPreferences sharedPreferences = getSharedPreferences(
							"userInfo", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putBoolean("autoLogin", false);
					editor.commit();
					TipUtil.showToast(SetActivity.this, "已退出");
					MainActivity.mainActivity.setUserNotLoginedView();

				}
			});
			dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			dialog.show();
		}

	}

	/**
	 * Only one fragment is removed per call, in this fixed order rather than the order they were
	 * opened; for example, with statement and feedback both open, the first press removes
	 * statement, the second feedback, and the third returns to MainActivity.
	 */
	public void back() {
		if (takeImageFragment != null) {
			FragmentUtil.removeFragment(getSupportFragmentManager(),
					takeImageFragment);
			takeImageFragment = null;

		} else if (updateAppFragment != null) {

			FragmentUtil.removeFragment(getSupportFragmentManager(),
					updateAppFragment);
			updateAppFragment = null;

		} else if (userInfoFragment != null) {
			FragmentUtil.removeFragment(getSupportFragmentManager(),
					userInfoFragment);
			userInfoFragment = null;

		} else if (statementFragment != null) {

			FragmentUtil.removeFragment(getSupportFragmentManager(),
					statementFragment);

			statementFragment = null;

		} else if (feedBackFragment != null) {

			FragmentUtil.removeFragment(getSupportFragmentManager(),
					feedBackFragment);
			feedBackFragment = null;

		} else if (changePasswordFragment != null) {
			FragmentUtil.removeFragment(getSupportFragmentManager(),
					changePasswordFragment);
			changePasswordFragment = null;

		} else {
			// With no tracked fragment left, MainActivity is started with extra 11 and this
			// activity is closed through ActivityUtil.
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			intent.putExtra("onNewIntent", 11);
			startActivity(intent);
			ActivityUtil.activityDestroy(this);
		}

	}

	private void addUpdateAppFragment() {

		// hasNewApp alone decides whether the update fragment appears or a toast says the version
		// is current.
		if (ActivityUtil.hasNewApp(this)) {
			updateAppFragment = new UpdateAppFragment();
			FragmentUtil.addFragment(getSupportFragmentManager(),
					R.id.setting_container, updateAppFragment,
					"updateAppFragment");
		} else {

			TipUtil.showToast(SetActivity.this, "当前版本已经是最新版本");
		}

	}

	// 显示 声明
	private void addStatementFragment() {
		statementFragment = new StatementFragment();

		FragmentUtil.addFragment(getSupportFragmentManager(),
				R.id.setting_container, statementFragment, "statementFragment");

	}

	private void showProgressDialog() {
		progressDialog = new ProgressDialog(this);

		// Neither back nor an outside touch can close the dialog, so it stays until the handler
		// dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);

		progressDialog.setMessage("正在清除缓存，请稍候");
		progressDialog.show();
	}

	/**
	 * The result string is not read; the same hasNewApp check in addUpdateAppFragment decides what
	 * is shown.
	 */
	protected void parseUpdateResponse(String result) {

		// UpdateAppFragment is a fragment of this screen: it shows the new version of the app-init
		// data, or a toast when there is none.
		addUpdateAppFragment();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	// 关注微信
	private void followWechat() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(WECHAT_ADDR));
		startActivity(i);
	}

	// 显示 关注微信对话框
	private void showWechatDialog() {
		// The dialog and its confirm listener are built only once; later calls just show it again.
		if (wechatDialog == null) {

			wechatDialog = new Dialog(this, R.style.dialog);

			// The confirm button opens WECHAT_ADDR in a viewer and then closes the dialog.
			wechatDialogView = layoutInflater.inflate(
					R.layout.follow_wechat_tip, null);
			wechatDialog.setContentView(wechatDialogView);

			wechatConfirm = (Button) wechatDialogView
					.findViewById(R.id.follow_wechat_tip_conform);

			wechatConfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					followWechat();
					wechatDialog.dismiss();
				}
			});
		}
		wechatDialog.show();
	}

	/**
	 * Files and empty directories are deleted at once; a non-empty directory has its children
	 * deleted depth-first, then itself. For a containing b.txt and c/d.txt, d.txt goes before c,
	 * and b.txt and c before a.
	 */
	public static void deleteAll(File file) {
		if (file.isFile() || file.list().length == 0) {
			file.delete();

		} else {
			
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				deleteAll(files[i]);
				files[i].delete();
			}

			if (file.exists()) {
				file.delete();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Only PICTURE_MATCHING_REQUEST is handled; an intent without the extra reads as -1 and is
		// ignored.
		if (intent.getIntExtra("onNewIntent", -1) == MessageIdConstant.PICTURE_MATCHING_REQUEST) {

			String picturePath = intent.getStringExtra("picturePath");
			if (picturePath != null) {
				// The picture is loaded within a 480x480 bound and then rotated by the degree read
				// from its file, so the thumbnail is upright.
				Bitmap bm = BitmapUtil.readBitmapAutoSize(picturePath, 480, 480);

				int degree = BitmapUtil.readPictureDegree(picturePath);
				bm = BitmapUtil.rotatingImageView(degree, bm);

				// 缩放为 100x100 的缩略图
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bm, 100, 100, true);
				// The loaded bitmap is recycled right after the scaled copy is made, which frees
				// its memory early.
				bm.recycle();

				// Names are precise only to the second, so two saves in the same second get the
				// same file name.
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy_MM_dd_HH_mm_ss");
				String nameStr = format
						.format(new java.util.Date());
				try {
					picturePath = FileUtil.getPicturesDir("visualize")
							+ nameStr + ".jpg";

					FileOutputStream fout = new FileOutputStream(picturePath);
					// Quality 100 is the highest JPEG setting and keeps the 100x100 thumbnail's
					// detail.
					thumbBmp.compress(Bitmap.CompressFormat.JPEG, 100, fout);
					fout.close();
					// headPath is set only once the file is written.
					headPath = picturePath;
				} catch (IOException e) {
					// On a write failure the stack trace is printed and headPath keeps its earlier
					// value.
					e.printStackTrace();
				}
			}
		}

	}
}
