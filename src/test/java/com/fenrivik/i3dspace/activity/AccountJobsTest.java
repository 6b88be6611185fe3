/*
 * Robolectric tests drive the account screens reached from the Mine tab against the local backend:
 * form login, the two third-party login buttons, registration, password reset, the collection and
 * share lists, posting a share, changing the avatar from the gallery or the camera, messages, and
 * logging out. Before every test, start() starts the backend, clears AppConstant.user, writes the
 * appInfo flag, builds MainActivity into the shared static mainController and main, and waits for
 * its init data. Robolectric only records started activities, so next() reads the recorded Intent
 * and builds that screen by hand. Results are read from toasts, AppConstant.user, view visibility
 * and SharedPreferences, with Wait.until covering replies that come later.
 */
package com.fenrivik.i3dspace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.Wait;
import com.fenrivik.i3dspace.constant.AppConstant;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs of issue 10: account and the Mine tab (log in, weibo, register, reset, lists, share, avatar, messages, log out, face photo). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * Runs after every test, so downloads a test started are waited on before the next test starts
	 * its backend and screens.
	 */
	@After
	public void finishDownloads() {
		Wait.downloads();
	}

	/**
	 * Static so the static helpers can act on them; every start() replaces both, so a reference
	 * taken before a later start() still points at the old screen.
	 */
	static ActivityController<MainActivity> mainController;
	static MainActivity main;

	@Before
	public void setUp() {
		start();
	}

	/**
	 * The user is cleared and the flag written before MainActivity is built, so the new screen
	 * starts from them. Waiting for AppConstant.appInitData keeps tests from using the tabs before
	 * the init data has come. readsMyMessagesWithTheUnreadCount calls it again to get a fresh home
	 * screen.
	 */
	static void start() {
		server.Backend.start();
		AppConstant.user = null;
		// commit() rather than apply() writes the value at once, before the activity below is
		// built.
		RuntimeEnvironment.getApplication().getSharedPreferences("appInfo", 0).edit().putBoolean("v1.2", false).commit();
		mainController = Robolectric.buildActivity(MainActivity.class).setup();
		main = mainController.get();
		Wait.until(() -> AppConstant.appInitData != null);
	}

	/**
	 * The Mine tab is the fifth cell, so position and id are both 4. Its fragment's view exists
	 * only after the click is handled, hence the wait on mineFragment and its view.
	 */
	static void mineTab() {
		GridView tabs = (GridView) main.findViewById(R.id.main_tabs_grid);
		tabs.performItemClick(tabs.getChildAt(4), 4, 4);
		Wait.until(() -> main.mineFragment != null && main.mineFragment.getView() != null);
	}

	/**
	 * Robolectric records the Intent instead of launching it; this checks that it names type and
	 * builds that activity with the same Intent, so its extras arrive. If from started nothing,
	 * the Intent is null and getComponent throws.
	 */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Gives the latest toast of the test. The text stays until another toast shows, so a check
	 * right after a click that shows none would still see an older toast.
	 */
	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Mine tab, log in with the form. */
	static LoginActivity login(String email, String password) {
		mineTab();
		main.findViewById(R.id.fragment_mine_login).performClick();
		LoginActivity login = next(main, LoginActivity.class).get();
		type(login, R.id.login_user_name, email);
		type(login, R.id.login_password, password);
		// The click only starts the login; callers wait on login::isFinishing or AppConstant.user
		// before checking the result, while the form checks show their toasts at once.
		login.findViewById(R.id.login_login).performClick();
		return login;
	}

	/** Mine tab, register a fresh e-mail (which logs in); returns it. */
	static String register() {
		// nanoTime gives a new address on each call, so repeated runs against the same backend do
		// not meet the taken-e-mail refusal that registerFormChecksAndTakenEmail expects.
		String email = "u" + System.nanoTime() + "@i3d.com";
		mineTab();
		main.findViewById(R.id.fragment_mine_register).performClick();
		LoginActivity login = next(main, LoginActivity.class).get();
		type(login, R.id.register_user_name, email);
		// The same password goes in both fields so the mismatch check passes.
		type(login, R.id.register_password, "654321");
		type(login, R.id.register_password2, "654321");
		type(login, R.id.register_nick, "新用户");
		login.findViewById(R.id.register).performClick();
		// LoginActivity finishing is the sign that registration and its login are done; callers
		// then read the toast and AppConstant.user.
		Wait.until(login::isFinishing);
		return email;
	}

	/**
	 * Counts the tiles of a waterfall. The view with this id holds one ViewGroup per column, and
	 * the tiles are the columns' children, so columns of 5 and 3 give 8. If the id is not under
	 * root, the lookup gives null and the cast throws.
	 */
	static int items(View root, int id) {
		ViewGroup columns = (ViewGroup) root.findViewById(id);
		int n = 0;
		for (int i = 0; i < columns.getChildCount(); i++) {
			n += ((ViewGroup) columns.getChildAt(i)).getChildCount();
		}
		return n;
	}

	/** A picture on the device's storage, as the gallery would give it. */
	static String devicePicture() throws Exception {
		// Copies the stub image from the working directory into the app's external files dir under
		// one fixed name, replacing any earlier copy, so the returned path is a real file the app
		// can read.
		File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "photo.png");
		Files.copy(new File("stubs/server/files/images/face.png").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return file.getPath();
	}

	/** The gallery answers SelectPictureActivity's request with a content uri whose DATA column is path; returns the intent it starts. */
	static Intent gallery(Activity select, final String path) {
		// The cursor is registered on the ContentResolver shadow for this exact uri, so a query
		// the picker makes for it gets the cursor below.
		Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
		shadowOf(select.getContentResolver()).setCursor(uri, new BaseCursor() {
			// DATA at index 0 is the only column served; a request for any other column fails the
			// test.
			public int getColumnIndexOrThrow(String column) {
				assertEquals(MediaStore.Images.Media.DATA, column);
				return 0;
			}

			// moveToFirst returning true and getString returning path together make one row whose
			// DATA is the file path.
			public boolean moveToFirst() {
				return true;
			}

			public String getString(int column) {
				return path;
			}

			// These do nothing, so the code under test can deactivate or close the cursor without
			// error.
			public void deactivate() {
			}

			public void close() {
			}

			public boolean isClosed() {
				return false;
			}
		});
		// SelectPictureActivity must already have started its ACTION_GET_CONTENT request. The OK
		// result with the uri is fed back to it, and the Intent it starts in answer is returned
		// for the caller to deliver.
		Intent request = shadowOf(select).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		shadowOf(select).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
		return shadowOf(select).getNextStartedActivity();
	}

	/** PictureMatchingActivity started by from for the gallery: pick, then use; returns the intent back to the caller. */
	static Intent pictureFromGallery(Activity from) throws Exception {
		ActivityController<PictureMatchingActivity> matching = next(from, PictureMatchingActivity.class);
		Activity select = next(matching.get(), SelectPictureActivity.class).get();
		// newIntent hands the chosen picture to the PictureMatchingActivity already running, which
		// then starts that Intent's activity and finishes it.
		matching.newIntent(gallery(select, devicePicture()));
		matching.get().findViewById(R.id.picture_matching_use).performClick();
		return shadowOf(matching.get()).getNextStartedActivity();
	}

	/**
	 * Delivers intent to the running MainActivity. The platform pauses an activity before calling
	 * onNewIntent and resumes it after, and this follows that order.
	 */
	static void deliver(Intent intent) {
		mainController.pause();
		mainController.newIntent(intent);
		mainController.resume();
	}

	@Test
	public void logsInWithEmailAndPassword() {
		LoginActivity login = login("test@i3d.com", "123456");
		// The login counts as done when LoginActivity finishes; the toast, user, Mine view and
		// saved name are checked after that.
		Wait.until(login::isFinishing);
		assertEquals("登录成功", toast());
		assertEquals("测试用户", AppConstant.user.getName());
		assertEquals(View.VISIBLE, main.findViewById(R.id.mine_view_logined).getVisibility());
		assertEquals("测试用户", ((TextView) main.findViewById(R.id.mine_view_user_name)).getText().toString());
		// The login e-mail is kept in the userInfo preferences under userName.
		assertEquals("test@i3d.com", login.getSharedPreferences("userInfo", 0).getString("userName", null));
	}

	@Test
	public void loginFormChecksAndWrongPassword() {
		// With both fields empty the e-mail check fails first. Each later step corrects one field,
		// so the next check's toast shows in order: e-mail, format, password.
		LoginActivity login = login("", "");
		assertEquals("请输入邮箱地址", toast());
		type(login, R.id.login_user_name, "test@i3d");
		login.findViewById(R.id.login_login).performClick();
		assertEquals("请输入正确的邮箱地址", toast());
		type(login, R.id.login_user_name, "test@i3d.com");
		login.findViewById(R.id.login_login).performClick();
		assertEquals("请输入密码", toast());
		type(login, R.id.login_password, "wrong");
		login.findViewById(R.id.login_login).performClick();
		// The wrong password reaches the backend, so the failure toast comes later. Afterwards no
		// user is set and the login button can be pressed again.
		Wait.until(() -> "登录失败,可能密码错误".equals(toast()));
		assertNull(AppConstant.user);
		assertTrue(login.findViewById(R.id.login_login).isEnabled());
	}

	@Test
	public void weiboLoginsSayTheServicesAreNotThere() {
		mineTab();
		main.findViewById(R.id.fragment_mine_login).performClick();
		LoginActivity login = next(main, LoginActivity.class).get();
		// The first service answers at once with a cancel toast.
		login.findViewById(R.id.sina_view).performClick();
		assertEquals("取消授权", toast());
		login.findViewById(R.id.tencent_view).performClick();
		// The second button's failure comes later. After it the progress dialog is closed, no
		// authorizeFragment is left, and no user is set.
		Wait.until(() -> "未安装腾讯微博，授权取消".equals(toast()));
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		assertNull(login.getSupportFragmentManager().findFragmentByTag("authorizeFragment"));
		assertNull(AppConstant.user);
	}

	@Test
	public void registersAndLogsIn() {
		String email = register();
		assertEquals("登录成功", toast());
		assertEquals("新用户", AppConstant.user.getName());
		assertEquals(email, main.getSharedPreferences("userInfo", 0).getString("userName", null));
	}

	@Test
	public void registerFormChecksAndTakenEmail() {
		mineTab();
		main.findViewById(R.id.fragment_mine_register).performClick();
		LoginActivity login = next(main, LoginActivity.class).get();
		// Each row gives e-mail, password, confirmation and expected toast. Each row gets one
		// field further than the last, ending with 123456 against 1234567.
		String[][] cases = { { "no-mail", "", "", "请输入正确的邮箱地址" }, { "test@i3d.com", "", "", "请输入密码" },
				{ "test@i3d.com", "123456", "", "请输入确认密码" }, { "test@i3d.com", "123456", "1234567", "密码不一致" } };
		for (String[] c : cases) {
			type(login, R.id.register_user_name, c[0]);
			type(login, R.id.register_password, c[1]);
			type(login, R.id.register_password2, c[2]);
			login.findViewById(R.id.register).performClick();
			assertEquals(c[3], toast());
		}
		type(login, R.id.register_password2, "123456");
		login.findViewById(R.id.register).performClick();
		Wait.until(() -> "注册失败,可能该邮箱已被注册".equals(toast()));
		assertNull(AppConstant.user);
		assertTrue(!login.isFinishing());
	}

	@Test
	public void resetsForgottenPasswordByEmail() {
		mineTab();
		main.findViewById(R.id.fragment_mine_login).performClick();
		LoginActivity login = next(main, LoginActivity.class).get();
		// The reset form appears inside LoginActivity after the click, so the test waits for its
		// button to exist.
		login.findViewById(R.id.forget_password).performClick();
		Wait.until(() -> login.findViewById(R.id.retrieve_password_finish_btn) != null);
		login.findViewById(R.id.retrieve_password_finish_btn).performClick();
		assertEquals("您没有输入Email，请输入您的Email地址！", toast());
		type(login, R.id.retrieve_password_Email_Text, "test@");
		login.findViewById(R.id.retrieve_password_finish_btn).performClick();
		assertEquals("您输入的邮箱的格式不正确，请输入正确的邮箱！", toast());
		// An address unknown to the backend makes the send fail; the known address succeeds.
		type(login, R.id.retrieve_password_Email_Text, "nobody@i3d.com");
		login.findViewById(R.id.retrieve_password_finish_btn).performClick();
		Wait.until(() -> "邮件发送失败".equals(toast()));
		type(login, R.id.retrieve_password_Email_Text, "test@i3d.com");
		login.findViewById(R.id.retrieve_password_finish_btn).performClick();
		Wait.until(() -> "邮件发送成功，请进入您的该邮箱查看重置密码".equals(toast()));
		// After success the form goes away, so its button is no longer found.
		Wait.until(() -> login.findViewById(R.id.retrieve_password_finish_btn) == null);
	}

	@Test
	public void mineTabShowsMyCollectionAndShares() {
		login("test@i3d.com", "123456");
		Wait.until(() -> AppConstant.user != null);
		View mine = main.mineFragment.getView();
		// the tab was open before the login: the collection list is built then
		Wait.until(() -> items(mine, R.id.waterfall_scroll) == 8);
		GridView tabs = (GridView) mine.findViewById(R.id.mine_tab_grid);
		// Position 1 of the Mine tab grid is the shares list. It fills later, so the wait covers
		// both its view appearing and at least one tile.
		tabs.performItemClick(tabs.getChildAt(1), 1, 1);
		Wait.until(() -> mine.findViewById(R.id.waterfall_scroll_mine_share) != null && items(mine, R.id.waterfall_scroll_mine_share) > 0);
	}

	@Test
	public void postsAPictureShare() throws Exception {
		register();
		View mine = main.mineFragment.getView();
		GridView tabs = (GridView) mine.findViewById(R.id.mine_tab_grid);
		tabs.performItemClick(tabs.getChildAt(1), 1, 1);
		Wait.until(() -> mine.findViewById(R.id.mine_share) != null);
		// A new user has no shares, so the list starts at 0 and must end at exactly 1.
		assertEquals(0, items(mine, R.id.waterfall_scroll_mine_share));
		mine.findViewById(R.id.mine_share).performClick();
		ActivityController<SharePicOrSuitActivity> share = next(main, SharePicOrSuitActivity.class);
		// Sharing without a picture is refused before any request.
		share.get().findViewById(R.id.share_pic_suit_share).performClick();
		assertEquals("请先选择图片", toast());
		share.get().findViewById(R.id.share_icon_select).performClick();
		Activity select = next(share.get(), SelectPictureActivity.class).get();
		share.newIntent(gallery(select, devicePicture()));
		share.get().findViewById(R.id.share_pic_suit_share).performClick();
		Wait.until(() -> "分享成功".equals(toast()));
		// The share screen's next Intent goes back to MainActivity, and the shares list updates to
		// the new share.
		deliver(shadowOf(share.get()).getNextStartedActivity());
		Wait.until(() -> items(mine, R.id.waterfall_scroll_mine_share) == 1);
		// made again by the system (a turned screen): still my one share
		mainController.recreate();
		Wait.served();
		// main still points at the destroyed activity, so the fragment is looked up by tag in the
		// manager of mainController's new activity.
		View again = mainController.get().getSupportFragmentManager().findFragmentByTag("sharesFragment").getView();
		assertEquals(1, items(again, R.id.waterfall_scroll_mine_share));
	}

	@Test
	public void changesAvatarFromMine() throws Exception {
		register();
		// The Mine avatar opens the user info panel; its select button starts the gallery chain
		// handled by pictureFromGallery.
		main.findViewById(R.id.mine_view_user_icon).performClick();
		Wait.until(() -> main.findViewById(R.id.user_info_icon_select) != null);
		main.findViewById(R.id.user_info_icon_select).performClick();
		deliver(pictureFromGallery(main));
		// The new icon shows as the user's icon URL moving to the upload folder.
		Wait.until(() -> AppConstant.user.getIconUrl().contains("/images/upload/"));
	}

	@Test
	public void readsMyMessagesWithTheUnreadCount() throws Exception {
		mineTab();
		TextView badge = (TextView) main.findViewById(R.id.user_message_number);
		// The badge is filled from a later reply, so the test waits for text before comparing; the
		// stub data has two unread messages.
		Wait.until(() -> badge.getText().length() > 0);
		assertEquals("2", badge.getText().toString());
		main.findViewById(R.id.user_message_view).performClick();
		UserMessageActivity messages = next(main, UserMessageActivity.class).get();
		ListView list = (ListView) messages.findViewById(R.id.user_message_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("新一期达人秀上线了", ((TextView) list.getChildAt(1).findViewById(R.id.user_message_item_msg)).getText().toString());
		// add_time 1700086400 (seconds) shows as a date, in the device's time zone
		assertTrue(((TextView) list.getChildAt(1).findViewById(R.id.user_message_item_time)).getText().toString().matches("2023-11-1[56] \\d+:\\d+:\\d+"));
		// Clicking the second row marks it read. The adapter is asked for new row views so the
		// states come from its data.
		list.getChildAt(1).performClick();
		assertEquals("已读", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.user_message_item_state)).getText().toString());
		assertEquals("未读", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.user_message_item_state)).getText().toString());
		// the next Mine tab counts one unread
		start();
		mineTab();
		TextView badge2 = (TextView) main.findViewById(R.id.user_message_number);
		Wait.until(() -> badge2.getText().length() > 0);
		assertEquals("1", badge2.getText().toString());
		// the list comes after the home screen has closed
		start();
		// With the backend held, the message request is still waiting when MainActivity is
		// destroyed. Release then sends the reply to a screen that is gone, and Wait.served waits
		// until it has been handled.
		Socket hold = Wait.holdServer();
		mineTab();
		mainController.pause().stop().destroy();
		Wait.release(hold);
		Wait.served();
	}

	@Test
	public void logsOut() {
		login("test@i3d.com", "123456");
		Wait.until(() -> AppConstant.user != null);
		main.findViewById(R.id.fragment_mine_setting).performClick();
		SetActivity set = next(main, SetActivity.class).get();
		// Exit asks for confirmation first; only the positive button logs out.
		set.findViewById(R.id.set_exit).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出该账户吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until(() -> AppConstant.user == null);
		assertEquals("已退出", toast());
		assertNull(AppConstant.user);
		assertEquals(View.VISIBLE, main.findViewById(R.id.mine_view_not_logined).getVisibility());
		// A second exit with no user just shows the not-logged-in toast.
		set.findViewById(R.id.set_exit).performClick();
		assertEquals("未登录", toast());
	}

	@Test
	public void takesAFacePhotoWithTheCamera() {
		register();
		main.findViewById(R.id.mine_view_user_icon).performClick();
		Wait.until(() -> main.findViewById(R.id.user_info_icon_capture) != null);
		main.findViewById(R.id.user_info_icon_capture).performClick();
		ActivityController<PictureMatchingActivity> matching = next(main, PictureMatchingActivity.class);
		// Opened for the camera, the retry button carries the camera's label, where the gallery
		// path shows the reselect label.
		assertEquals("重照", ((TextView) matching.get().findViewById(R.id.picture_matching_another)).getText().toString());
		CameraNActivity camera = next(matching.get(), CameraNActivity.class).get();
		SurfaceView surface = (SurfaceView) camera.findViewById(R.id.surfaceView1);
		// The fake surface holder never reports creation on its own, so every registered callback
		// is told here that the surface exists, before the shutter is pressed.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		camera.findViewById(R.id.camera_take_btn).performClick();
		Wait.until(camera::isFinishing);
		// The camera's next Intent goes back to PictureMatchingActivity as a new intent.
		matching.newIntent(shadowOf(camera).getNextStartedActivity());
		// the face detector reads only RGB_565 bitmaps
		ImageView picture = (ImageView) matching.get().findViewById(R.id.picture_matching);
		assertEquals(Bitmap.Config.RGB_565, ((BitmapDrawable) picture.getDrawable()).getBitmap().getConfig());
		matching.get().findViewById(R.id.picture_matching_use).performClick();
		// Use sends the picture to MainActivity; the upload shows in the icon URL.
		deliver(shadowOf(matching.get()).getNextStartedActivity());
		Wait.until(() -> AppConstant.user.getIconUrl().contains("/images/upload/"));
	}

	@Test
	public void facePhotoBackAndCancelBranches() {
		register();
		main.findViewById(R.id.mine_view_user_icon).performClick();
		Wait.until(() -> main.findViewById(R.id.user_info_icon_select) != null);
		// the gallery is cancelled: the picture screen closes
		main.findViewById(R.id.user_info_icon_select).performClick();
		ActivityController<PictureMatchingActivity> matching = next(main, PictureMatchingActivity.class);
		assertEquals("重选", ((TextView) matching.get().findViewById(R.id.picture_matching_another)).getText().toString());
		Activity select = next(matching.get(), SelectPictureActivity.class).get();
		// A cancelled gallery result makes SelectPictureActivity start PictureMatchingActivity
		// with no picture, and that screen then finishes.
		shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		matching.newIntent(shadowOf(select).getNextStartedActivity());
		assertTrue(matching.get().isFinishing());
		// a picture from a provider that gives no file path: the select screen closes with none
		main.findViewById(R.id.mine_view_user_icon).performClick();
		main.findViewById(R.id.user_info_icon_select).performClick();
		select = next(next(main, PictureMatchingActivity.class).get(), SelectPictureActivity.class).get();
		Uri cloud = Uri.parse("content://com.example.cloud/pictures/1");
		// This cursor has no DATA column: getColumnIndexOrThrow throws, and SelectPictureActivity
		// finishes with no picture.
		shadowOf(select.getContentResolver()).setCursor(cloud, new BaseCursor() {
			public int getColumnIndexOrThrow(String column) {
				throw new IllegalArgumentException(column);
			}

			public void deactivate() {
			}

			public void close() {
			}

			public boolean isClosed() {
				return false;
			}
		});
		shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(cloud));
		assertTrue(select.isFinishing());
		// the camera: one camera hides the switch, info toggles its help, back without a photo closes both
		main.findViewById(R.id.mine_view_user_icon).performClick();
		main.findViewById(R.id.user_info_icon_capture).performClick();
		matching = next(main, PictureMatchingActivity.class);
		CameraNActivity camera = next(matching.get(), CameraNActivity.class).get();
		assertEquals(View.GONE, camera.findViewById(R.id.camera_switch_btn).getVisibility());
		View help = camera.findViewById(R.id.carema_info_view);
		// The help view's first state is read, not assumed, so the check only needs the tap to
		// change it.
		int shown = help.getVisibility();
		camera.findViewById(R.id.camera_info).performClick();
		assertTrue(help.getVisibility() != shown);
		camera.findViewById(R.id.camera_back).performClick();
		assertTrue(camera.isFinishing());
		matching.newIntent(shadowOf(camera).getNextStartedActivity());
		assertTrue(matching.get().isFinishing());
		// No picture was used, so the new user still has the default head image.
		assertTrue(AppConstant.user.getIconUrl().endsWith("/images/head.png"));
	}
}
