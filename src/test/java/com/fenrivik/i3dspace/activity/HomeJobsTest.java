/*
 * Robolectric tests that start the app from its launcher entry and drive the home screen: the
 * daily suggestion, the first-run guide, auto login, the update offer, the exit dialog, suit list
 * paging, the daren icon, the horoscope panel and rating. Before each test, reset clears the
 * static state in AppConstant and UnityPlayer.messages and writes known preferences. Each test
 * then calls launch, which builds the launcher activity and waits for fresh app-init data.
 * Assertions read views, preferences, started intents, toasts and the AddCloth messages sent to
 * the figure. The layout, toBottom and pull helpers give the window a 480x800 size and fake finger
 * gestures, so scrolling and pull-to-refresh can run.
 */
package com.fenrivik.i3dspace.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.Wait;
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.util.ActivityUtil;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: start-up, session and the home screen, each job from where the user starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeJobsTest {
	/**
	 * Runs after every test so downloads a test started are settled before the next test begins.
	 */
	@After
	public void finishDownloads() {
		Wait.downloads();
	}

	static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";
	/**
	 * Kept so tests can pause, resume, recreate, destroy or send a new intent to the same launched
	 * activity.
	 */
	ActivityController<? extends Activity> controller;
	MainActivity main;

	@Before
	public void reset() {
		// These statics outlive any single activity, so without this reset a user, init data,
		// loading tasks or figure messages from one test would leak into the next.
		server.Backend.start();
		AppConstant.user = null;
		AppConstant.appInitData = null;
		AppConstant.loadTask.clear();
		AppConstant.productsOn.clear();
		// Cleared so clothes() only reports what the current test sent to the figure.
		UnityPlayer.messages.clear();
		// as after the first run, unless a test says otherwise
		prefs("appInfo").putBoolean("v1.2", false).commit();
		// mobile data for 3D downloads was accepted before
		prefs("network").putBoolean("goOn", true).commit();
	}

	/**
	 * Returns an editor, not the preferences, so every caller must still call commit for the value
	 * to be stored.
	 */
	static SharedPreferences.Editor prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0).edit();
	}

	/** The launcher entry, as Start does; waits for the app-init reply. */
	@SuppressWarnings("unchecked")
	MainActivity launch() throws Exception {
		// The launcher intent is resolved from the package manager so the test starts whatever
		// activity the launcher would; the cast on the next lines requires that class to be a
		// MainActivity.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.fenrivik.i3dspace");
		controller = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
		main = (MainActivity) controller.get();
		// appInitData is set to null in reset and before every relaunch, so this wait returns only
		// once the new launch has its own reply.
		Wait.until(() -> AppConstant.appInitData != null);
		return main;
	}

	/**
	 * Writes the account that start-up reads for auto login; autoLoginBranches later removes
	 * "platform" to show that an incomplete saved account sends no login.
	 */
	static void saveLogin(String user, String password) {
		prefs("userInfo").putBoolean("autoLogin", true).putString("userName", user).putString("password", password)
				.putString("platform", "local").commit();
	}

	static String text(Activity a, int id) {
		// Fails with a ClassCastException if the id is not a TextView, and with a
		// NullPointerException if the id is not in the activity.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 480x800 的屏幕 */
	static View layout(Activity a) {
		View root = a.getWindow().getDecorView();
		// Exact measure specs plus a layout pass give the views real sizes, so canScrollVertically
		// in toBottom and the pager's child views in the guide tests have something to work on.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		return root;
	}

	// 1. 启动：闪屏，应用初始化数据，主页的穿衣提示、达人头像，今日推荐穿到人物上
	@Test
	public void startShowsTodaysSuggestion() throws Exception {
		launch();
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag("splashFragment").getView());
		assertEquals("今天微凉，外搭一件薄开衫", text(main, R.id.fragment_one_suit_wearing));
		assertEquals("1", AppConstant.appInitData.getDarenId());
		// 引导已看过、版本相同：两者都不出现
		assertNull(main.getSupportFragmentManager().findFragmentByTag("newGuideFragment"));
		assertNull(main.getSupportFragmentManager().findFragmentByTag("updateAppFragment"));
		assertTrue(main.findViewById(R.id.fragment_one_suit_daren_icon).hasOnClickListeners());
		// 今日推荐的四件依次穿上，每件一次（19 与 1、28 与 10 用同一个 3D 包）
		Wait.until(() -> clothes().size() >= 4);
		Wait.downloads();
		assertEquals(List.of("1", "10", "19", "28"), clothes());
		// The splash is only expected to go after this idle time, so its removal is awaited here
		// rather than checked at once.
		Wait.idleFor(3000);
		Wait.until(() -> main.getSupportFragmentManager().findFragmentByTag("splashFragment") == null);
		// 再次启动：3D 包都已存在手机上，四件仍依次各穿一次
		controller.pause().stop().destroy();
		UnityPlayer.messages.clear();
		AppConstant.appInitData = null;
		launch();
		Wait.until(() -> clothes().size() >= 4);
		assertEquals(List.of("1", "10", "19", "28"), clothes());
	}

	/** The ids of the clothes sent to the figure, in order. */
	static List<String> clothes() {
		List<String> ids = new ArrayList<String>();
		// Locks the list while iterating, so any writer that synchronizes on the same list cannot
		// change it mid-loop.
		synchronized (UnityPlayer.messages) {
			for (String[] m : UnityPlayer.messages) {
				if (m[1].equals("AddCloth")) {
					// Pulls the ID out of a payload such as {"ID":"19",...}, giving "19"; a
					// payload that does not start that way is added unchanged.
					ids.add(m[2].replaceAll("^\\{\"ID\":\"(\\d+)\".*", "$1"));
				}
			}
		}
		return ids;
	}

	/** A first run: the guide, swiped to its last page. */
	ViewPager guideOnItsLastPage() throws Exception {
		// reset stores false to mean the guide was already seen; true here makes the launch a
		// first run.
		prefs("appInfo").putBoolean("v1.2", true).commit();
		launch();
		Wait.idleFor(3000);
		ViewPager pager = (ViewPager) main.findViewById(R.id.fragment_new_guide_viewpager);
		// Moves the pager to pages 1, 2 and 3 in turn, laying it out before each move, and ends on
		// index 3, the last of four pages.
		for (int i = 1; i < 4; i++) {
			layout(main);
			pager.setCurrentItem(i, false);
			Wait.until(() -> true);
		}
		return pager;
	}

	// 2. 第一次运行的引导：滑到最后一页，点按钮后不再出现
	@Test
	public void firstRunGuide() throws Exception {
		ViewPager pager = guideOnItsLastPage();
		assertEquals(4, pager.getAdapter().getCount());
		// Takes the last child view as the last page, where the finishing button is expected.
		View button = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.item_new_guide_button);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		Wait.until(() -> main.getSupportFragmentManager().findFragmentByTag("newGuideFragment") == null);
		// Reads with a default of true, so the check fails unless the button wrote false.
		assertFalse(main.getSharedPreferences("appInfo", 0).getBoolean("v1.2", true));
	}

	// the guide made again by the system (a turned screen) still shows its last page, with the button
	@Test
	public void guideMadeAgainKeepsItsPages() throws Exception {
		guideOnItsLastPage();
		// Recreating makes a new activity instance, as a turned screen would, so main has to be
		// fetched again from the controller.
		controller.recreate();
		main = (MainActivity) controller.get();
		Wait.until(() -> true);
		ViewPager again = (ViewPager) layout(main).findViewById(R.id.fragment_new_guide_viewpager);
		assertEquals(3, again.getCurrentItem());
		View last = null;
		// All children are scanned because child order after recreation need not follow page
		// order; the one whose button is visible must show the fourth guide image.
		for (int i = 0; i < again.getChildCount(); i++) {
			if (again.getChildAt(i).findViewById(R.id.item_new_guide_button).getVisibility() == View.VISIBLE) {
				last = again.getChildAt(i);
			}
		}
		assertNotNull(last);
		assertEquals(R.drawable.guide_04, shadowOf(((ImageView) last.findViewById(R.id.item_new_guide_imageview)).getDrawable()).getCreatedFromResId());
	}

	// 3. 保存的帐号启动时自动登录
	@Test
	public void autoLogin() throws Exception {
		saveLogin("test@i3d.com", MD5_123456);
		launch();
		assertEquals("25", AppConstant.user.getId());
		assertEquals("测试用户", AppConstant.user.getName());
	}

	// 4. 服务器版本较新：更新提示，下载安装包后交给安装程序
	@Test
	public void updateOfferDownloadsTheApk() throws Exception {
		// Lowering the installed version to 1.1, below the server's 1.2, is what makes the update
		// offer appear; with reset's setup the versions match and no offer shows.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.fenrivik.i3dspace").versionName = "1.1";
		launch();
		Wait.idleFor(3000);
		assertEquals("新版本：1.2", text(main, R.id.app_version));
		assertEquals("修复已知问题，试衣更流畅", text(main, R.id.app_intro));
		main.findViewById(R.id.update_now).performClick();
		Wait.until(() -> main.getSupportFragmentManager().findFragmentByTag("updateAppFragment") == null);
		// The installer is expected to be started with the APK MIME type, and the next assertion
		// checks the file it points to byte for byte against the server's package.
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// 下到本地的是服务器上的安装包
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/app/i3dspace.apk").toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	// 5. 主页按返回键，退出对话框
	@Test
	public void backAsksBeforeLeaving() throws Exception {
		launch();
		main.onBackPressed();
		AlertDialog cancel = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出应用", shadowOf(cancel).getTitle().toString());
		assertEquals("您确认退出应用？", shadowOf(cancel).getMessage().toString());
		// The negative button must leave the app running; only the second dialog's positive button
		// finishes it and kills the process.
		cancel.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Wait.until(() -> !cancel.isShowing());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until(main::isFinishing);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	// 6. 主页今日推荐列表，上拉翻页
	@Test
	public void todaysSuitListPages() throws Exception {
		launch();
		Wait.idleFor(3000);
		ListView list = (ListView) main.findViewById(R.id.fragment_one_suit_list);
		Wait.until(() -> list.getAdapter() != null);
		// The first page holds 8 items; one pull-up at the bottom brings the count to 16.
		assertEquals(8, list.getAdapter().getCount());
		assertEquals("黑色T恤 1", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.main_product_list_item_name)).getText().toString());
		// 滑到底再上拉
		toBottom(main, list);
		pull(main.findViewById(R.id.fragment_onesuit_pullview), -300);
		Wait.until(() -> list.getAdapter().getCount() == 16);
		toBottom(main, list);
	}

	static void toBottom(Activity a, ListView list) {
		layout(a);
		// Scrolls 200 pixels at a time until the list cannot move further down; the assertion then
		// confirms it really stopped at the end.
		while (list.canScrollVertically(1)) {
			list.scrollListBy(200);
		}
		assertFalse(list.canScrollVertically(1));
	}

	/** 手指在下拉刷新视图上拉动 dy（负数为上拉） */
	static void pull(View view, int dy) {
		long t = SystemClock.uptimeMillis();
		// Example for dy = -300: down at y 700, moves to 625 (700 + -300/4 by integer division)
		// and to 400, then up at 400; the small first move lets the view see a drag before the
		// full distance.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 700, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 700 + dy / 4, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 700 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 700 + dy, 0));
	}

	// 7. 主页达人头像：点击进达人空间，长按选推荐达人
	@Test
	public void darenIcon() throws Exception {
		// Logged in, so choosing a daren succeeds here; choosingDarenNeedsLogin covers the
		// logged-out case.
		saveLogin("test@i3d.com", MD5_123456);
		launch();
		View icon = main.findViewById(R.id.fragment_one_suit_daren_icon);
		icon.performClick();
		Intent zoneIntent = shadowOf(main).getNextStartedActivity();
		assertEquals("1", zoneIntent.getStringExtra("darenId"));
		DarenZoneActivity zone = Robolectric.buildActivity(DarenZoneActivity.class, zoneIntent).setup().get();
		Wait.until(() -> zone.findViewById(R.id.daren_zone_user_name) != null && text(zone, R.id.daren_zone_user_name).equals("达人小雅"));
		// 返回主页
		zone.findViewById(R.id.daren_zone_back).performClick();
		Intent back = shadowOf(zone).getNextStartedActivity();
		// The back intent goes to the existing main activity as a new intent, so icon still
		// belongs to the live view.
		controller.pause().newIntent(back).resume();
		Wait.until(() -> true);

		assertTrue(icon.performLongClick());
		Intent selectIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(SelectDarenActivity.class.getName(), selectIntent.getComponent().getClassName());
		SelectDarenActivity select = Robolectric.buildActivity(SelectDarenActivity.class, selectIntent).setup().get();
		ListView darens = (ListView) select.findViewById(R.id.fragment_pull_list);
		Wait.until(() -> darens.getAdapter() != null && darens.getAdapter().getCount() == 8);
		// Row 1 is the second daren in the list; its confirm button both selects it and should
		// close the screen.
		View row = darens.getAdapter().getView(1, null, darens);
		assertEquals("达人阿青", ((TextView) row.findViewById(R.id.name_item_select_daren)).getText().toString());
		row.findViewById(R.id.confirm_item_select_daren).performClick();
		Wait.until(() -> select.isFinishing());
		assertEquals("选择推荐达人成功", ShadowToast.getTextOfLatestToast());
		// 回到主页，不再打开选择达人
		controller.pause().resume();
		// No activity started on resume shows the selection does not reopen the chooser.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	// 8. 星座：看运势，换星座，主页图标跟着换
	@Test
	public void horoscope() throws Exception {
		launch();
		Wait.idleFor(3000);
		main.findViewById(R.id.main_to_web).performClick();
		Wait.until(() -> main.findViewById(R.id.star_detail) != null);
		assertEquals("白羊座今日运势平稳，适合尝试新搭配。", text(main, R.id.star_detail));
		assertEquals("90%", text(main, R.id.star_health));
		assertEquals("75%", text(main, R.id.star_business));
		main.findViewById(R.id.star_this_view).performClick();
		GridView grid = (GridView) main.findViewById(R.id.star_gridview);
		assertEquals(View.VISIBLE, grid.getVisibility());
		// Position 3 should select Cancer, store index 3 under starIndex and swap the home icon to
		// star_3.
		grid.performItemClick(null, 3, 3);
		assertEquals("巨蟹座", text(main, R.id.star_name));
		assertEquals(View.GONE, grid.getVisibility());
		assertEquals(3, main.getSharedPreferences("star", 0).getInt("starIndex", 0));
		ImageView homeIcon = (ImageView) main.findViewById(R.id.main_star_icon);
		// Drawables are compared by constant state because each load yields a new drawable object.
		assertEquals(main.getDrawable(R.drawable.star_3).getConstantState(), homeIcon.getDrawable().getConstantState());
		main.findViewById(R.id.star_blank).performClick();
		assertFalse(main.findViewById(R.id.star_view).isShown());
	}

	// 9. 评价今日推荐：好、不好、不好时换个达人
	@Test
	public void rateSuggestion() throws Exception {
		launch();
		Wait.idleFor(3000);
		main.findViewById(R.id.fragment_one_suit_wearing).performClick();
		Wait.until(() -> main.findViewById(R.id.grade_good) != null);
		main.findViewById(R.id.grade_good).performClick();
		assertTrue(main.findViewById(R.id.grade_good_view).isShown());
		main.findViewById(R.id.grade_good_ok).performClick();
		assertFalse(main.findViewById(R.id.grade_view).isShown());
	}

	// 以后再说：关掉更新提示，不下载
	@Test
	public void updateLater() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.fenrivik.i3dspace").versionName = "1.1";
		launch();
		main.findViewById(R.id.update_not).performClick();
		Wait.until(() -> main.getSupportFragmentManager().findFragmentByTag("updateAppFragment") == null);
		// No downloaded file recorded for the app URL means choosing later skipped the APK
		// download.
		assertNull(ActivityUtil.fileDownloadedGet(main, AppConstant.appInitData.getAppUrl()));
	}

	// 自动登录：密码已改（服务器拒绝）时不登录、照常初始化；保存的帐号不全时不发登录
	@Test
	public void autoLoginBranches() throws Exception {
		// The server refuses "0000", yet init must still complete, which the version assertion
		// checks.
		saveLogin("test@i3d.com", "0000");
		launch();
		assertNull(AppConstant.user);
		assertEquals("1.2", AppConstant.appInitData.getAppVersion());
		controller.pause().stop().destroy();

		// Cleared again so launch waits for the second start's own init reply.
		AppConstant.appInitData = null;
		prefs("userInfo").remove("platform").commit();
		launch();
		assertNull(AppConstant.user);
	}

	// 列表：最后一页不满（20 件）；下拉刷新回到第一页
	@Test
	public void todaysSuitListEndsAndRefreshes() throws Exception {
		launch();
		Wait.idleFor(3000);
		ListView list = (ListView) main.findViewById(R.id.fragment_one_suit_list);
		View pullView = main.findViewById(R.id.fragment_onesuit_pullview);
		Wait.until(() -> list.getAdapter() != null);
		// Pages grow to 16 and then 20; the last page holds only 4 items, so the list ends short
		// of a full page.
		for (int n : new int[] { 16, 20 }) {
			toBottom(main, list);
			pull(pullView, -300);
			Wait.until(() -> list.getAdapter().getCount() == n);
		}
		// Pull-to-refresh is only tried from the top, so the list is scrolled back up first; a
		// downward pull then resets it to the first 8 items.
		while (list.canScrollVertically(-1)) {
			list.scrollListBy(-200);
		}
		pull(pullView, 300);
		Wait.until(() -> list.getAdapter().getCount() == 8);
	}

	// 未登录长按达人头像选达人：先去登录
	@Test
	public void choosingDarenNeedsLogin() throws Exception {
		launch();
		main.findViewById(R.id.fragment_one_suit_daren_icon).performLongClick();
		SelectDarenActivity select = Robolectric.buildActivity(SelectDarenActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView darens = (ListView) select.findViewById(R.id.fragment_pull_list);
		Wait.until(() -> darens.getAdapter() != null && darens.getAdapter().getCount() > 0);
		// Confirming a daren while logged out must show the login toast and open LoginActivity
		// while the chooser stays open.
		darens.getAdapter().getView(0, null, darens).findViewById(R.id.confirm_item_select_daren).performClick();
		assertEquals("请您先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
		assertFalse(select.isFinishing());
	}

	// 评价：不好→确定关闭；不好→换个达人打开选择达人；星座：网格打开时点空白只关网格，点同一星座不变
	@Test
	public void ratingAndStarBranches() throws Exception {
		launch();
		Wait.idleFor(3000);
		main.findViewById(R.id.fragment_one_suit_wearing).performClick();
		Wait.until(() -> main.findViewById(R.id.grade_bad) != null);
		main.findViewById(R.id.grade_bad).performClick();
		assertTrue(main.findViewById(R.id.grade_bad_view).isShown());
		main.findViewById(R.id.grade_bad_ok).performClick();
		assertFalse(main.findViewById(R.id.grade_view).isShown());
		main.findViewById(R.id.fragment_one_suit_wearing).performClick();
		assertTrue(main.findViewById(R.id.grade_view).isShown());
		main.findViewById(R.id.grade_bad).performClick();
		main.findViewById(R.id.grade_bad_select_daren).performClick();
		assertFalse(main.findViewById(R.id.grade_view).isShown());
		assertEquals(SelectDarenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.main_to_web).performClick();
		Wait.until(() -> main.findViewById(R.id.star_gridview) != null);
		main.findViewById(R.id.star_this_view).performClick();
		// With the grid open, tapping the blank area closes only the grid and keeps the star panel
		// shown.
		main.findViewById(R.id.star_blank).performClick();
		assertTrue(main.findViewById(R.id.star_view).isShown());
		assertFalse(main.findViewById(R.id.star_gridview).isShown());
		main.findViewById(R.id.star_this_view).performClick();
		GridView grid = (GridView) main.findViewById(R.id.star_gridview);
		// Position 0 is the sign already shown, so the grid stays open, the name stays Aries and
		// no starIndex is written.
		grid.performItemClick(null, 0, 0);
		assertTrue(grid.isShown());
		assertEquals("白羊座", text(main, R.id.star_name));
		assertFalse(main.getSharedPreferences("star", 0).contains("starIndex"));
	}
}
