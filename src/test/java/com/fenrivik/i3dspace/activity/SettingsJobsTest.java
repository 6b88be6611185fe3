/*
 * Robolectric tests that drive the settings screen opened from the mine tab: editing the profile,
 * changing the password, the five-step style test, choosing recommended darens, feedback, clearing
 * the cache, the disclaimer and the WeChat follow dialog. They lean on AccountJobsTest for shared
 * static state and helpers: its main activity, registering an account, typing into fields, reading
 * the latest toast and taking the activity that another one started next. Each flow is clicked
 * through in the order a user would take it, and the tests wait for views, toasts or finishing
 * activities that appear only after a screen change or a server reply. A test that calls
 * register() runs logged in; the others run logged out, where profile, password, saving the test
 * and choosing a daren are gated behind a login.
 */
package com.fenrivik.i3dspace.activity;

import static com.fenrivik.i3dspace.activity.AccountJobsTest.main;
import static com.fenrivik.i3dspace.activity.AccountJobsTest.next;
import static com.fenrivik.i3dspace.activity.AccountJobsTest.toast;
import static com.fenrivik.i3dspace.activity.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.Wait;
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.util.FileUtil;
import com.fenrivik.i3dspace.util.MD5Util;

import java.io.File;
import java.net.Socket;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs of issue 10: settings (profile, password, style test, daren, feedback, cache, disclaimer, WeChat). */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	/**
	 * Runs the shared AccountJobsTest.start() before every test; the helpers below read its static
	 * main activity.
	 */
	@Before
	public void setUp() {
		AccountJobsTest.start();
	}

	/** Mine tab, settings. */
	private static SetActivity settings() {
		// Goes mine tab, then the settings entry, then hands back the SetActivity that main
		// started, taken through next().
		AccountJobsTest.mineTab();
		main.findViewById(R.id.fragment_mine_setting).performClick();
		return next(main, SetActivity.class).get();
	}

	private static void click(GridView grid, int position) {
		// Waits until the grid has laid out more than position children, because getChildAt gives
		// null for a row not yet there; the position also serves as the item id in the click.
		Wait.until(() -> grid.getChildCount() > position);
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	/** Style test steps 1 to 4; returns the activity on step 5. */
	private static StyleTestActivity styleTest(SetActivity set) {
		// Opens the style test from settings and answers its first four steps, so the caller
		// starts on step 5 with its save and reset buttons.
		set.findViewById(R.id.set_style_test).performClick();
		return answer(next(set, StyleTestActivity.class).get());
	}

	/** Answers steps 1 to 4 with their second choice. */
	private static StyleTestActivity answer(StyleTestActivity test) {
		// Grids in step order, step 3 using its grid1 grid; each step's grid appears only after
		// the previous answer, so each is awaited before its second cell (index 1) is clicked.
		int[] grids = { R.id.fragment_style_test_01_grid, R.id.fragment_style_test_02_grid, R.id.fragment_style_test_03_grid1,
				R.id.fragment_style_test_04_grid };
		for (int grid : grids) {
			Wait.until(() -> test.findViewById(grid) != null);
			click((GridView) test.findViewById(grid), 1);
		}
		// The save button marks step 5; returning before it exists would let a caller click a view
		// that is still null.
		Wait.until(() -> test.findViewById(R.id.fragment_style_test_05_save) != null);
		return test;
	}

	@Test
	public void editsMyProfile() throws Exception {
		// register() gives back the new account's email, used at the end to log in straight
		// against the server.
		String email = AccountJobsTest.register();
		SetActivity set = settings();
		set.findViewById(R.id.set_UserInfo).performClick();
		ActivityController<UserInfoActivity> info = next(set, UserInfoActivity.class);
		UserInfoActivity a = info.get();
		// A new account starts with the nickname 新用户.
		assertEquals("新用户", ((TextView) a.findViewById(R.id.userinfo_nickEditext)).getText().toString());
		type(a, R.id.userinfo_nickEditext, "改过的名字");
		type(a, R.id.userinfo_declarationEdiText, "我的宣言");
		// Tapping the photo shows the picture chooser; the gallery choice comes back through
		// newIntent with the intent from pictureFromGallery, as a picker's reply would.
		a.findViewById(R.id.userinfo_photo).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.user_info_icon_view).getVisibility());
		a.findViewById(R.id.user_info_icon_select).performClick();
		info.newIntent(AccountJobsTest.pictureFromGallery(a));
		a.findViewById(R.id.userinfo_finish_btn).performClick();
		Wait.until(a::isFinishing);
		assertEquals("用户信息更新成功", toast());
		assertEquals("改过的名字", AppConstant.user.getName());
		assertEquals("我的宣言", AppConstant.user.getIntro());
		// The new icon URL points into the server's upload folder, so the picture was sent, not
		// just kept locally.
		assertTrue(AppConstant.user.getIconUrl().contains("/images/upload/"));
		// saved again with both fields blank and no new picture: the profile keeps them
		set.findViewById(R.id.set_UserInfo).performClick();
		UserInfoActivity blank = next(set, UserInfoActivity.class).get();
		// A nickname of one space and an empty declaration are both sent; the checks below read
		// the server's copy rather than AppConstant.user.
		type(blank, R.id.userinfo_nickEditext, " ");
		type(blank, R.id.userinfo_declarationEdiText, "");
		blank.findViewById(R.id.userinfo_finish_btn).performClick();
		Wait.until(blank::isFinishing);
		assertEquals("用户信息更新成功", toast());
		// Logs in with the email and the MD5 of 654321, the password the account was registered
		// with (it is also the old password in the password test); the reply's data is the stored
		// profile.
		JSONObject stored = new JSONObject(CatalogueJobsTest.server("method=user.login&user_type=local&user_identifier=" + email + "&user_pwd=" + MD5Util.MD5String("654321"))).getJSONObject("data");
		assertEquals("改过的名字", stored.getString("nick"));
		assertEquals("我的宣言", stored.getString("intro"));
	}

	@Test
	public void profileAndPasswordNeedALogin() {
		SetActivity set = settings();
		set.findViewById(R.id.set_UserInfo).performClick();
		assertEquals("请您先登录", toast());
		// getNextStartedActivity removes the intent it returns, so the check below sees only the
		// intent from the password entry.
		assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		set.findViewById(R.id.set_UserInfo1).performClick();
		assertEquals("请您先登录", toast());
		assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void changesMyPasswordWithItsChecks() {
		AccountJobsTest.register();
		SetActivity set = settings();
		set.findViewById(R.id.set_UserInfo1).performClick();
		// The password form opens inside SetActivity, so its views are looked up there once they
		// appear.
		Wait.until(() -> set.findViewById(R.id.password_ok) != null);
		// Each row is old, new, confirm and the expected toast; the checks run in that order, so
		// an empty old password is reported first and a blank confirm counts as a mismatch.
		String[][] cases = { { "", "", "", "请输入旧密码" }, { "654321", "", "", "请输入新密码" }, { "654321", "111111", "", "两次密码不一致" },
				{ "654321", "111111", "222222", "两次密码不一致" } };
		for (String[] c : cases) {
			type(set, R.id.password_ypwd, c[0]);
			type(set, R.id.password_xpwd, c[1]);
			type(set, R.id.password_zxpwd, c[2]);
			set.findViewById(R.id.password_ok).performClick();
			assertEquals(c[3], toast());
		}
		// The fields still hold 654321 and 111111 from the last row; setting the confirm to 111111
		// lets the change go through.
		type(set, R.id.password_zxpwd, "111111");
		set.findViewById(R.id.password_ok).performClick();
		Wait.until(() -> "修改成功".equals(toast()));
		// the old password is no longer right
		set.findViewById(R.id.password_ok).performClick();
		// Nothing is retyped, so 654321 is sent again as the old password and the server now
		// refuses it.
		Wait.until(() -> "修改失败".equals(toast()));
	}

	@Test
	public void takesTheStyleTestAndSavesItLoggedIn() {
		AccountJobsTest.register();
		StyleTestActivity test = styleTest(settings());
		test.findViewById(R.id.fragment_style_test_05_save).performClick();
		Wait.until(test::isFinishing);
		assertEquals("保存测试结果成功", toast());
		// Saving logged in finishes the test and goes on to choosing a daren.
		assertEquals(SelectDarenActivity.class.getName(), shadowOf(test).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void styleTestStepsBackAndItsDialogWhenLoggedOut() {
		StyleTestActivity test = styleTest(settings());
		// Back from step 5 returns to step 4; answering it again, this time with the first cell,
		// moves on to step 5.
		test.findViewById(R.id.activity_style_test_back).performClick();
		assertEquals(View.VISIBLE, test.findViewById(R.id.fragment_style_test_04_grid).getVisibility());
		click((GridView) test.findViewById(R.id.fragment_style_test_04_grid), 0);
		test.findViewById(R.id.fragment_style_test_05_save).performClick();
		// Logged out, save shows a dialog instead of saving; it is taken once, so every save in
		// the loop must show that same dialog again for the isShowing check to hold.
		Dialog dialog = ShadowDialog.getLatestDialog();
		int[] buttons = { R.id.button1, R.id.button2, R.id.button3 };
		// Each of the three buttons closes the dialog and starts one activity, leaving three
		// intents that are popped below newest first.
		for (int b : buttons) {
			test.findViewById(R.id.fragment_style_test_05_save).performClick();
			assertTrue(dialog.isShowing());
			dialog.findViewById(b).performClick();
			assertFalse(dialog.isShowing());
		}
		// the latest first: choose a daren, register, log in
		assertEquals(SelectDarenActivity.class.getName(), shadowOf(test).getNextStartedActivity().getComponent().getClassName());
		// This second call pops a further intent, the one button2 started, and only its code extra
		// of 1 is checked.
		assertEquals(1, shadowOf(test).getNextStartedActivity().getIntExtra("code", -1));
		Intent login = shadowOf(test).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(0, login.getIntExtra("code", -1));
		// Reset on step 5 goes back to step 1.
		test.findViewById(R.id.fragment_style_test_05_reset).performClick();
		assertEquals(View.VISIBLE, test.findViewById(R.id.fragment_style_test_01_grid).getVisibility());
	}

	// a choice tapped again stays chosen, on each step; a test made again by the system stays on its step
	@Test
	public void styleTestChoicesAgainAndTheTestMadeAgain() {
		SetActivity set = settings();
		set.findViewById(R.id.set_style_test).performClick();
		ActivityController<StyleTestActivity> controller = next(set, StyleTestActivity.class);
		StyleTestActivity test = answer(controller.get());
		View back = test.findViewById(R.id.activity_style_test_back);
		int[] grids = { R.id.fragment_style_test_01_grid, R.id.fragment_style_test_02_grid, R.id.fragment_style_test_03_grid1,
				R.id.fragment_style_test_04_grid };
		int[] frames = { R.id.item_style_test_01_bg, R.id.fragment_test_02_layout, R.id.fragment_test_03_layout, R.id.fragment_test_04_layout };
		// Walks back from step 5: each pass backs onto its step, taps the already chosen second
		// cell, which moves on a step, and backs again, so it ends on its step and the next back
		// reaches the one before; for step 4 that is 5, 4, 5, 4.
		for (int step = 4; step >= 1; step--) {
			back.performClick();
			GridView grid = (GridView) test.findViewById(grids[step - 1]);
			click(grid, 1);
			back.performClick();
			// A fresh row view for position 1 from the adapter shows the kept choice; its frame,
			// per step the id in frames, must carry the red corner background that marks a chosen
			// cell.
			View choice = grid.getAdapter().getView(1, null, grid).findViewById(frames[step - 1]);
			assertEquals(R.drawable.custom_rectangle_corner_red, shadowOf(choice.getBackground()).getCreatedFromResId());
		}
		// on step 2, made again
		click((GridView) test.findViewById(R.id.fragment_style_test_01_grid), 1);
		// recreate() destroys the activity and builds a new one from its saved state, so again is
		// a different instance; the loop left the test on step 1 and the click just above moved it
		// to step 2.
		StyleTestActivity again = controller.recreate().get();
		Wait.until(() -> again.findViewById(R.id.fragment_style_test_02_grid) != null);
		assertTrue(again.findViewById(R.id.fragment_style_test_02_grid).isShown());
		assertFalse(again.findViewById(R.id.fragment_style_test_01_grid).isShown());
		// Back on the remade test still steps back a page instead of closing it.
		again.findViewById(R.id.activity_style_test_back).performClick();
		assertTrue(again.findViewById(R.id.fragment_style_test_01_grid).isShown());
		assertFalse(again.isFinishing());
	}

	@Test
	public void choosesARecommendedDaren() {
		AccountJobsTest.register();
		StyleTestActivity test = styleTest(settings());
		test.findViewById(R.id.fragment_style_test_05_save).performClick();
		Wait.until(test::isFinishing);
		// Saving logged in starts SelectDarenActivity from the finished test.
		SelectDarenActivity select = next(test, SelectDarenActivity.class).get();
		// The first page of recommended darens, in the fragment tagged selectDarenFirstFragment.
		ListView list = list(select, "selectDarenFirstFragment", R.id.fragment_pull_list);
		assertEquals("达人小雅", firstName(list));
		// 换一批: the next eight darens each time, and the first eight again after the last
		View change = select.findViewById(R.id.activity_select_daren_change);
		change.performClick();
		ListView other = list(select, "selectDarenChangeFragment", R.id.fragment_select_daren_change_list);
		// From the page led by 达人小雅, the presses bring pages led by 达人七七, 达人晴天, then 达人小雅 again,
		// so the served list wraps after three pages.
		Wait.until(() -> "达人七七".equals(firstName(other)));
		change.performClick();
		Wait.until(() -> "达人晴天".equals(firstName(other)));
		change.performClick();
		Wait.until(() -> "达人小雅".equals(firstName(other)));
		// Chooses the daren on the second laid-out row; logged in, this finishes the screen with a
		// success toast.
		other.getChildAt(1).findViewById(R.id.confirm_item_select_daren).performClick();
		Wait.until(select::isFinishing);
		assertEquals("选择推荐达人成功", toast());
	}

	private static String firstName(ListView list) {
		// Builds a fresh row for position 0 from the adapter instead of reading a laid-out child,
		// so it shows the adapter's data even before the list lays out again.
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name_item_select_daren)).getText().toString();
	}

	private static ListView list(SelectDarenActivity select, String tag, int id) {
		// Finds the fragment by tag, then the list inside its view, and waits until that list has
		// an adapter with items and at least one laid-out row, which getChildAt and item clicks
		// need.
		Wait.until(() -> select.getSupportFragmentManager().findFragmentByTag(tag) != null);
		ListView list = (ListView) select.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getChildCount() > 0);
		return list;
	}

	@Test
	public void darenListsRowAndChoiceWhenLoggedOut() throws Exception {
		StyleTestActivity test = styleTest(settings());
		test.findViewById(R.id.fragment_style_test_05_save).performClick();
		// button3 of the logged-out dialog goes on to choosing a daren, as the dialog test found.
		ShadowDialog.getLatestDialog().findViewById(R.id.button3).performClick();
		SelectDarenActivity select = next(test, SelectDarenActivity.class).get();
		ListView first = list(select, "selectDarenFirstFragment", R.id.fragment_pull_list);
		// the second list
		select.findViewById(R.id.activity_select_daren_change).performClick();
		ListView second = list(select, "selectDarenChangeFragment", R.id.fragment_select_daren_change_list);
		// The change list holds eight darens and replaces the first list on screen.
		assertEquals(8, second.getAdapter().getCount());
		assertFalse(first.isShown());
		// Back from the change list shows the first list again instead of closing the screen.
		select.findViewById(R.id.activity_select_daren_back).performClick();
		assertTrue(first.isShown());
		assertFalse(second.isShown());
		assertFalse(select.isFinishing());
		// a row opens the daren's zone; choosing needs a login
		first.performItemClick(first.getChildAt(0), 0, 0);
		Intent zone = shadowOf(select).getNextStartedActivity();
		assertEquals(DarenZoneActivity.class.getName(), zone.getComponent().getClassName());
		// The zone intent carries the first row's daren id as a string.
		assertEquals("1", zone.getStringExtra("darenId"));
		first.getChildAt(0).findViewById(R.id.confirm_item_select_daren).performClick();
		assertEquals("请您先登录", toast());
		assertEquals(LoginActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
		// a pull up before the first page has come
		Socket hold = Wait.holdServer();
		SelectDarenActivity early = Robolectric.buildActivity(SelectDarenActivity.class).setup().get();
		Wait.until(() -> early.getSupportFragmentManager().findFragmentByTag("selectDarenFirstFragment") != null);
		CatalogueJobsTest.pull(early.getSupportFragmentManager().findFragmentByTag("selectDarenFirstFragment").getView().findViewById(R.id.fragment_list_pullview), -400);
		Wait.release(hold);
		Wait.served();
		assertEquals(8, list(early, "selectDarenFirstFragment", R.id.fragment_pull_list).getAdapter().getCount());
	}

	@Test
	public void sendsFeedbackWithItsCheck() {
		SetActivity set = settings();
		set.findViewById(R.id.set_facestar_proposal).performClick();
		Wait.until(() -> set.findViewById(R.id.feedback_confirmbtn) != null);
		// An empty suggestion is refused with a toast.
		set.findViewById(R.id.feedback_confirmbtn).performClick();
		assertEquals("请输入您的建议", toast());
		type(set, R.id.feedback_comments, "希望多一些裙子");
		set.findViewById(R.id.feedback_confirmbtn).performClick();
		Wait.until(() -> "提交反馈建议成功".equals(toast()));
		set.findViewById(R.id.feedback_backbtn).performClick();
		// Back removes the feedback form from SetActivity, so its confirm button is gone.
		Wait.until(() -> set.findViewById(R.id.feedback_confirmbtn) == null);
	}

	@Test
	public void clearsTheCache() throws Exception {
		// createNewFile returning true shows the file was not there before, so its absence
		// afterwards comes from the clear.
		File cached = new File(FileUtil.getZipsDir(), "cloth.zip");
		assertTrue(cached.createNewFile());
		SetActivity set = settings();
		set.findViewById(R.id.set_clearCache).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要清除缓存吗？", shadowOf(dialog).getMessage().toString());
		// The positive button clears; afterwards both the file and the i3dspace/zips folder under
		// the SD directory are gone.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until(() -> "缓存已清理".equals(toast()));
		assertFalse(cached.exists());
		assertFalse(new File(FileUtil.getSdDir(), "i3dspace/zips").exists());
	}

	@Test
	public void readsTheDisclaimerAndFollowsOnWechat() {
		SetActivity set = settings();
		set.findViewById(R.id.set_state).performClick();
		Wait.until(() -> set.findViewById(R.id.about_text) != null);
		// The disclaimer opens inside SetActivity; its text must begin with the first heading.
		assertTrue(((TextView) set.findViewById(R.id.about_text)).getText().toString().startsWith("(一) 3D咕咕试衣间APP"));
		set.findViewById(R.id.statement_backBtn).performClick();
		Wait.until(() -> set.findViewById(R.id.about_text) == null);
		set.findViewById(R.id.set_faceStar_weChart).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Confirming the follow tip closes the dialog and opens SetActivity.WECHAT_ADDR as a view
		// intent.
		dialog.findViewById(R.id.follow_wechat_tip_conform).performClick();
		assertFalse(dialog.isShowing());
		Intent wechat = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, wechat.getAction());
		assertEquals(SetActivity.WECHAT_ADDR, wechat.getDataString());
	}
}
