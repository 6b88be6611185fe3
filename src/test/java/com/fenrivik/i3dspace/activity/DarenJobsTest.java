/*
 * Drives the app's daren screens under Robolectric against a local HTTP backend that is started
 * before each test, and checks that what the screens show matches what api() reads back from that
 * backend directly. A typical test logs in a fresh user with login(), opens MainActivity through
 * launch() and the tab helpers, clicks views, then polls with Wait.until until the asynchronous UI
 * has caught up before asserting. Robolectric does not run the activities that the app starts, so
 * next() takes each started Intent, and the test either builds the target activity from it or
 * delivers it back through newIntent. The fields main and email are shared between helpers within
 * one test and are set again by each test that needs them.
 */
package com.fenrivik.i3dspace.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.Wait;
import com.fenrivik.i3dspace.constant.ActivityConstant;
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.entity.User;
import com.fenrivik.i3dspace.json.ParseLogin;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The daren tab and a daren's zone (issue 9): one test a job, then the checks and error paths. */
@RunWith(RobolectricTestRunner.class)
public class DarenJobsTest {
	/**
	 * Runs after every test, before setUp of the next one resets the static login and activity
	 * stack.
	 */
	@After
	public void finishDownloads() {
		Wait.downloads();
	}


	/**
	 * Controller of the MainActivity most recently built by launch(); darenTab, myShares and
	 * listsPulledBeforeTheirFirstPage overwrite it, and tests use it to hand intents back through
	 * pause().newIntent().resume().
	 */
	private ActivityController<MainActivity> main;
	/**
	 * Email of the user made by login(); loginReply() logs in again with it, so loginReply() only
	 * makes sense after login() in the same test.
	 */
	private String email;

	/**
	 * AppConstant.user and activityStacks are statics, so they are cleared here; otherwise a user
	 * left logged in by one test could turn loggedOutActionsGoToLogin into a logged-in run.
	 */
	@Before
	public void setUp() {
		server.Backend.start();
		AppConstant.user = null;
		ActivityConstant.activityStacks.clear();
	}

	// 达人秘籍: the default tab lists every secret with its goods; the avatar opens that daren's zone
	@Test
	public void secretsWithGoodsOpenADaren() throws Exception {
		// -1 keeps the daren tab's default sub-tab, the secrets list.
		ViewGroup daren = darenTab(-1);
		ListView list = (ListView) daren.findViewById(R.id.fragment_pull_list);
		// Rows exist only after the first page has arrived and been laid out; before that
		// getChildAt(0) is null.
		Wait.until(() -> list.getChildCount() > 0);
		// Expected values come from the server's current list, and its index 0 is compared with
		// the first row.
		JSONObject secret = api("method", "secret.get_list", "list_type", "all").getJSONArray("data").getJSONObject(0);
		View row = list.getChildAt(0);
		assertEquals(secret.getString("nick"), text(row, R.id.daren_cheats_item_info_name));
		assertEquals(secret.getString("title"), text(row, R.id.daren_cheats_item_title));
		GridView goods = (GridView) row.findViewById(R.id.daren_cheats_item_gridview);
		// The row's goods grid holds exactly that secret's goods; a secret with 3 goods gives an
		// adapter count of 3.
		assertEquals(secret.getJSONArray("goods").length(), goods.getAdapter().getCount());
		// getView(0, null, goods) builds the first goods tile straight from the adapter, so the
		// price is checked even before the grid lays out; it shows the server price behind a yen
		// sign.
		assertEquals("￥" + secret.getJSONArray("goods").getJSONObject(0).getString("price"),
				text(goods.getAdapter().getView(0, null, goods), R.id.stroll_hot_item_price));
		// The avatar area starts DarenZoneActivity, and its darenId extra must be the secret's
		// daren_id.
		row.findViewById(R.id.daren_cheats_item_user).performClick();
		Intent zone = next();
		assertEquals(DarenZoneActivity.class.getName(), zone.getComponent().getClassName());
		assertEquals(secret.getString("daren_id"), zone.getStringExtra("darenId"));
	}

	// 达人秀: cards carry the vote counts, the daren's avatar and nick as the server has them
	@Test
	public void darenShowsWithVotesAvatarAndNick() throws Exception {
		View card = firstShow();
		// The browse list's first item is the one firstShow() returns as its card.
		JSONObject suit = api("method", "suit.get_list", "list_type", "browse").getJSONArray("data").getJSONObject(0);
		assertEquals(suit.getString("up_num"), text(card, R.id.stroll_collocation_item_zan_num));
		assertEquals(suit.getString("down_num"), text(card, R.id.stroll_collocation_item_zanno_num));
		assertEquals(suit.getString("daren_nick"), text(card, R.id.stroll_collocation_item_user_title));
		ImageView avatar = (ImageView) card.findViewById(R.id.stroll_collocation_item_user);
		// Only the arrival of an avatar is checked, not which image it is.
		Wait.until(() -> avatar.getDrawable() != null);
	}

	@Test
	public void voteADarenShowUpAndDown() throws Exception {
		// Voting needs a logged-in user; logged out, the same tap opens the login screen, as
		// loggedOutActionsGoToLogin checks.
		String uid = login();
		// The first card's parent is the first waterfall column; its children 0 and 1 are two
		// different shows, one voted up and one voted down.
		ViewGroup column = (ViewGroup) firstShow().getParent();
		View up = column.getChildAt(0), down = column.getChildAt(1);
		// Counts are read before the taps so the waits look for exactly one more, e.g. 12 becoming
		// 13.
		int ups = num(up, R.id.stroll_collocation_item_zan_num), downs = num(down, R.id.stroll_collocation_item_zanno_num);
		up.findViewById(R.id.stroll_collocation_item_zan_layout).performClick();
		Wait.until(() -> num(up, R.id.stroll_collocation_item_zan_num) == ups + 1);
		assertEquals("感谢您的投票！", ShadowToast.getTextOfLatestToast());
		down.findViewById(R.id.stroll_collocation_item_zanno_layout).performClick();
		Wait.until(() -> num(down, R.id.stroll_collocation_item_zanno_num) == downs + 1);
		// Reading the list with user_id makes has_voted report this user's votes: 1 for the up
		// vote on server item 0, and 2 for the down vote on item 2, which is the show at child 1
		// of the first column.
		JSONArray suits = api("method", "suit.get_list", "list_type", "browse", "user_id", uid).getJSONArray("data");
		assertEquals("1", suits.getJSONObject(0).getString("has_voted"));
		assertEquals("2", suits.getJSONObject(2).getString("has_voted"));
	}

	@Test
	public void collectAndUncollectADarenShow() throws Exception {
		String uid = login();
		View card = firstShow();
		// One tap raises the collect count by one, and a second tap on the same view brings it
		// back to n.
		int n = num(card, R.id.stroll_collocation_item_cang_num);
		View collect = card.findViewById(R.id.stroll_collocation_item_cang_layout);
		collect.performClick();
		Wait.until(() -> num(card, R.id.stroll_collocation_item_cang_num) == n + 1);
		// The collected list for this user starts with the show just collected.
		assertEquals("1", api("method", "suit.get_list", "list_type", "collected", "user_id", uid).getJSONArray("data").getJSONObject(0).getString("is_collected"));
		collect.performClick();
		Wait.until(() -> num(card, R.id.stroll_collocation_item_cang_num) == n);
		// The fresh user has collected nothing else, so after the second tap the collected list is
		// empty.
		assertEquals(0, api("method", "suit.get_list", "list_type", "collected", "user_id", uid).getJSONArray("data").length());
	}

	// 达人榜: the ranking lists the darens, "+关注" follows one
	@Test
	public void rankingAndFollowFromIt() throws Exception {
		String uid = login();
		ListView list = ranking();
		View row = list.getChildAt(0);
		// The ranking's first row is the first item of the "all" daren list.
		JSONObject first = api("method", "daren.get_list", "list_type", "all").getJSONArray("data").getJSONObject(0);
		assertEquals(first.getString("nick"), text(row, R.id.daren_bang_info));
		assertEquals("+关注", text(row, R.id.daren_bang_attention));
		row.findViewById(R.id.daren_bang_attention).performClick();
		// The label changes only after the follow reply has arrived; the server then reports
		// is_collected 1 for this user.
		Wait.until(() -> text(list.getChildAt(0), R.id.daren_bang_attention).equals("已关注"));
		assertEquals("1", detail(first.getString("id"), uid).getString("is_collected"));
		// two more followed before either reply has come: each reply marks its own
		Socket hold = Wait.holdServer();
		// Rows 1 and 2 are clicked while the hold is open, and release and served() both come
		// before either label is read.
		list.getChildAt(1).findViewById(R.id.daren_bang_attention).performClick();
		list.getChildAt(2).findViewById(R.id.daren_bang_attention).performClick();
		Wait.release(hold);
		Wait.served();
		assertEquals("已关注", text(list.getChildAt(1), R.id.daren_bang_attention));
		assertEquals("已关注", text(list.getChildAt(2), R.id.daren_bang_attention));
	}

	// 达人空间: header, the three tabs, and back to the ranking
	@Test
	public void darenZoneTabsAndBackToRanking() throws Exception {
		// Opening a zone needs no login; the zone's follow state and the back intent below are
		// those of a logged-out user.
		ListView list = ranking();
		list.getChildAt(0).performClick();
		Intent intent = next();
		String id = intent.getStringExtra("darenId");
		// An empty user id asks for the daren's plain detail, since nobody is logged in.
		JSONObject daren = detail(id, "");
		// The zone is built from the very Intent the ranking started, so darenId arrives exactly
		// as the app passes it.
		DarenZoneActivity zone = Robolectric.buildActivity(DarenZoneActivity.class, intent).setup().get();
		String nick = daren.getString("nick");
		Wait.until(() -> text(zone.getWindow().getDecorView(), R.id.daren_zone_user_name).equals(nick));
		assertEquals(daren.getString("motto"), text(zone.getWindow().getDecorView(), R.id.daren_zone_intro));
		// The follow count is rendered as the number followed by 人关注, e.g. follow_num 7 shows as
		// 7人关注.
		assertEquals(daren.getString("follow_num") + "人关注", text(zone.getWindow().getDecorView(), R.id.daren_zone_attention_number));
		// 达人秘籍 (default): only this daren's secrets
		ListView secrets = (ListView) zone.findViewById(R.id.fragment_pull_list);
		Wait.until(() -> secrets.getAdapter() != null && secrets.getAdapter().getCount() > 0);
		// The zone's first page holds as many secrets as the server returns for this daren with
		// count 8, so at most 8.
		assertEquals(api("method", "secret.get_list", "list_type", "daren", "filter_para", id, "count", "8").getJSONArray("data").length(), secrets.getAdapter().getCount());
		// 分享 and 收藏
		GridView tabs = (GridView) zone.findViewById(R.id.daren_zone_tab_grid);
		// Shares are listed by user_id set to the daren's id, while collected goods below use
		// filter_para.
		int shares = api("method", "share.get_list", "user_id", id, "count", "8").getJSONArray("data").length();
		// Zone tab position 0 is the shares tab and position 1 is the collection tab; tiles()
		// counts across every column.
		tabs.performItemClick(tabs.getChildAt(0), 0, 0);
		Wait.until(() -> tiles(zone, "sharesFragment") == shares);
		int goods = api("method", "goods.get_list", "list_type", "collected", "filter_para", id, "count", "8").getJSONArray("data").length();
		tabs.performItemClick(tabs.getChildAt(1), 1, 1);
		Wait.until(() -> tiles(zone, "collectionFragment") == goods);
		// back: the ranking gets the daren's state
		zone.findViewById(R.id.daren_zone_back).performClick();
		Intent back = next();
		// Code 5 with the daren id and state "0" tells MainActivity which ranking row to update;
		// "0" matches a daren that nobody followed here, so the row keeps +关注.
		assertEquals(5, back.getIntExtra("onNewIntent", -1));
		assertEquals(id, back.getStringExtra("id"));
		assertEquals("0", back.getStringExtra("state"));
		assertTrue(zone.isFinishing());
		// The intent is handed back the way a return to MainActivity would deliver it: pause,
		// newIntent, resume.
		main.pause().newIntent(back).resume();
		assertEquals("+关注", text(list.getChildAt(0), R.id.daren_bang_attention));
	}

	@Test
	public void followAndUnfollowFromTheZone() throws Exception {
		String uid = login();
		DarenZoneActivity zone = zone("3");
		TextView follow = (TextView) zone.findViewById(R.id.daren_zone_attention_text);
		follow.performClick();
		// After the first tap the label becomes 取消关注 and the server reports the follow; the second
		// tap undoes both.
		Wait.until(() -> follow.getText().toString().equals("取消关注"));
		assertEquals("关注达人成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", detail("3", uid).getString("is_collected"));
		follow.performClick();
		Wait.until(() -> follow.getText().toString().equals("+关注"));
		assertEquals("取消关注达人成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0", detail("3", uid).getString("is_collected"));
	}

	@Test
	public void applyWithoutPhoto() throws Exception {
		login();
		ViewGroup daren = darenTab(-1);
		View title = daren.findViewById(R.id.title_daren);
		// For a logged-in user the title button in the daren tab opens DarenApplyActivity.
		title.performClick();
		DarenApplyActivity apply = Robolectric.buildActivity(DarenApplyActivity.class, next()).setup().get();
		// An 8-digit QQ, a full email, an 11-digit mobile and a declaration pass every check that
		// applyFormChecks walks through.
		fill(apply, "12345678", "me@i3d.com", "13800138000", "我爱穿搭");
		apply.findViewById(R.id.guryApply_finish_btn).performClick();
		Wait.until(() -> "已申请，请等待后台审核".equals(ShadowToast.getTextOfLatestToast()));
		// A fresh login reply shows the user as applied, with daren set to 1.
		assertEquals("1", loginReply().getJSONObject("data").getString("daren"));
		Intent back = next();
		// Code 4 makes MainActivity hide the apply title once the user has applied.
		assertEquals(4, back.getIntExtra("onNewIntent", -1));
		main.pause().newIntent(back).resume();
		assertEquals(View.GONE, title.getVisibility());
	}

	@Test
	public void applyWithPhotoSetsTheAvatar() throws Exception {
		login();
		// An intro is set first so the photo upload can be checked not to change nick or intro.
		api("method", "user.update_info", "user_id", AppConstant.user.getId(), "intro", "爱穿搭");
		JSONObject before = loginReply().getJSONObject("data");
		DarenApplyActivity apply = applyScreen();
		apply.findViewById(R.id.daren_apply_photo).performClick();
		// The photo option shows the icon chooser; its select button opens a dialog whose positive
		// button starts PictureMatchingActivity with request code 10104 and activity code 4.
		assertEquals(View.VISIBLE, apply.findViewById(R.id.daren_apply_icon_view).getVisibility());
		apply.findViewById(R.id.daren_apply_icon_select).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent pick = next();
		assertEquals(PictureMatchingActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals(10104, pick.getIntExtra("requestCode", -1));
		assertEquals(4, pick.getIntExtra("activityCode", -1));
		// Instead of running the picker, the result goes straight into the screen as code 10110
		// with the picture path.
		apply.onNewIntent(new Intent().putExtra("onNewIntent", 10110).putExtra("picturePath", photo()));
		fill(apply, "12345678", "me@i3d.com", "13800138000", "我爱穿搭");
		apply.findViewById(R.id.guryApply_finish_btn).performClick();
		Wait.until(() -> "已申请，请等待后台审核".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject after = loginReply().getJSONObject("data");
		// The avatar now points at an uploaded image, and AppConstant.user carries the same url
		// the server holds.
		assertTrue(after.getString("head_url").contains("/images/upload/"));
		assertEquals(after.getString("head_url"), AppConstant.user.getIconUrl());
		// The avatar update must leave nick and intro as they were, while still marking the user
		// as daren.
		assertEquals(before.getString("nick"), after.getString("nick"));
		assertEquals(before.getString("intro"), after.getString("intro"));
		assertEquals("1", after.getString("daren"));
	}

	// 删除分享: long press one of my shares (我的 → 分享)
	@Test
	public void deleteOneOfMyShares() throws Exception {
		String uid = login();
		// Two shares are added directly on the server, so myShares(2) waits for exactly two tiles.
		api("method", "share.add_pic", "user_id", uid, "pic_url", "http://127.0.0.1:8630/images/suit.png");
		api("method", "share.add_pic", "user_id", uid, "pic_url", "http://127.0.0.1:8630/images/suit.png");
		AlertDialog dialog = myShares(2);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until(() -> tiles(main.get(), "sharesFragment") == 1);
		// Confirming deletes one share on screen and on the server, leaving 1 of 2.
		assertEquals(1, api("method", "share.get_list", "user_id", uid).getJSONArray("data").length());
	}

	// ---- checks, branches and error paths ----

	// nobody logged in: vote, collect, apply, follow (ranking and zone) lead to the login screen
	@Test
	public void loggedOutActionsGoToLogin() throws Exception {
		View card = firstShow();
		// Each of the three taps on the card must start LoginActivity; each assertLogin() consumes
		// one started intent.
		for (int id : new int[] {R.id.stroll_collocation_item_zan_layout, R.id.stroll_collocation_item_zanno_layout, R.id.stroll_collocation_item_cang_layout}) {
			card.findViewById(id).performClick();
			assertLogin();
		}
		ViewGroup daren = (ViewGroup) main.get().getSupportFragmentManager().findFragmentByTag("DarenFragment").getView();
		daren.findViewById(R.id.title_daren).performClick();
		assertLogin();
		// Ranking is daren sub-tab 2.
		tab(R.id.daren_tab_grid, daren, 2);
		ListView list = (ListView) main.get().getSupportFragmentManager().findFragmentByTag("darenListFragment").getView().findViewById(R.id.fragment_pull_list);
		Wait.until(() -> list.getChildCount() > 0);
		list.getChildAt(0).findViewById(R.id.daren_bang_attention).performClick();
		assertLogin();
		// The follow paths also show the login toast; the reset below makes sure the zone's check
		// sees its own toast and not the ranking's.
		assertEquals("请您先登录", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		zone("1").findViewById(R.id.daren_zone_attention_text).performClick();
		assertLogin();
		assertEquals("请您先登录", ShadowToast.getTextOfLatestToast());
	}

	// a show is voted once: later taps change nothing, and the list shows the vote the server keeps
	@Test
	public void aShowIsVotedOnce() throws Exception {
		login();
		View card = firstShow();
		int ups = num(card, R.id.stroll_collocation_item_zan_num), downs = num(card, R.id.stroll_collocation_item_zanno_num);
		card.findViewById(R.id.stroll_collocation_item_zan_layout).performClick();
		Wait.until(() -> num(card, R.id.stroll_collocation_item_zan_num) == ups + 1);
		// A second up vote and a down vote on a show already voted up must leave both counts as
		// they were.
		card.findViewById(R.id.stroll_collocation_item_zan_layout).performClick();
		card.findViewById(R.id.stroll_collocation_item_zanno_layout).performClick();
		Wait.until(() -> true);
		assertEquals(ups + 1, num(card, R.id.stroll_collocation_item_zan_num));
		assertEquals(downs, num(card, R.id.stroll_collocation_item_zanno_num));
		// The down icon shows the zannos drawable after the vote.
		assertEquals(R.drawable.stroll_collocation_img_zannos, icon(card, R.id.stroll_collocation_item_zanno_img));
		// Reopening the list fetches fresh data, and the server still keeps the up vote and its
		// zans icon.
		View again = firstShow();
		assertEquals(ups + 1, num(again, R.id.stroll_collocation_item_zan_num));
		assertEquals(R.drawable.stroll_collocation_img_zans, icon(again, R.id.stroll_collocation_item_zan_img));
	}

	// the ranking shows whom I follow; a refused follow says so; following in the zone reaches the ranking on back
	@Test
	public void rankingFollowStates() throws Exception {
		String uid = login();
		String first = api("method", "daren.get_list", "list_type", "all").getJSONArray("data").getJSONObject(0).getString("id");
		// The follow is made on the server before the ranking loads, so row 0 must already say
		// 已关注.
		api("method", "collection.add", "user_id", uid, "object_type", "daren", "object_id", first);
		ListView list = ranking();
		assertEquals("已关注", text(list.getChildAt(0), R.id.daren_bang_attention));
		// A click on row 1 opens that daren's zone, which starts as not followed.
		list.getChildAt(1).performClick();
		DarenZoneActivity zone = Robolectric.buildActivity(DarenZoneActivity.class, next()).setup().get();
		TextView follow = (TextView) zone.findViewById(R.id.daren_zone_attention_text);
		Wait.until(() -> follow.getText().toString().equals("+关注"));
		follow.performClick();
		Wait.until(() -> follow.getText().toString().equals("取消关注"));
		zone.findViewById(R.id.daren_zone_back).performClick();
		// Returning from the zone with the back intent turns row 1 into 已关注 without reloading the
		// list.
		main.pause().newIntent(next()).resume();
		Wait.until(() -> text(list.getChildAt(1), R.id.daren_bang_attention).equals("已关注"));
		// a user the server does not know
		AppConstant.user = new User("0", "nobody", "", "0");
		list.getChildAt(2).findViewById(R.id.daren_bang_attention).performClick();
		Wait.until(() -> "加关注失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("+关注", text(list.getChildAt(2), R.id.daren_bang_attention));
	}

	// the form's checks in order, offline, the photo choices, and the server refusing a step
	@Test
	public void applyFormChecks() throws Exception {
		login();
		DarenApplyActivity apply = applyScreen();
		// Each case breaks one field and leaves every field before it valid, so the toasts show
		// the checks run QQ, email, phone, declaration in that order; a declaration of a single
		// space counts as empty.
		String[][] cases = {
				{"", "me@i3d.com", "13800138000", "宣言", "您没有输入QQ号，请输入您的QQ号！"},
				{"1234", "me@i3d.com", "13800138000", "宣言", "您输入的QQ号码的格式不正确，请输入正确的QQ号码！"},
				{"12345678", "", "13800138000", "宣言", "您没有输入Email，请输入您的Email地址！"},
				{"12345678", "me@i3d", "13800138000", "宣言", "您输入的邮箱的格式不正确，请输入正确的邮箱地址！"},
				{"12345678", "me@i3d.com", "", "宣言", "您没有输入手机号码，请输入您的手机号码！"},
				{"12345678", "me@i3d.com", "12345", "宣言", "您输入的手机号码的格式不正确，请输入正确的手机号码！"},
				{"12345678", "me@i3d.com", "13800138000", " ", "您没有输入达人宣言，请输入您的达人宣言"}};
		for (String[] c : cases) {
			fill(apply, c[0], c[1], c[2], c[3]);
			apply.findViewById(R.id.guryApply_finish_btn).performClick();
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		fill(apply, "12345678", "me@i3d.com", "13800138000", "宣言");
		ConnectivityManager cm = (ConnectivityManager) apply.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the click only toasts the network error; daren is still "0" on
		// the server afterwards.
		shadowOf(cm).setActiveNetworkInfo(null);
		apply.findViewById(R.id.guryApply_finish_btn).performClick();
		assertEquals("网络错误，请稍候重试", ShadowToast.getTextOfLatestToast());
		// The saved network info is put back so the server calls below can run.
		shadowOf(cm).setActiveNetworkInfo(network);
		Wait.until(() -> true);
		assertEquals("0", loginReply().getJSONObject("data").getString("daren"));
		// photo: cancel, capture
		apply.findViewById(R.id.daren_apply_photo).performClick();
		apply.findViewById(R.id.daren_apply_icon_cancel).performClick();
		assertEquals(View.GONE, apply.findViewById(R.id.daren_apply_icon_view).getVisibility());
		apply.findViewById(R.id.daren_apply_photo).performClick();
		apply.findViewById(R.id.daren_apply_icon_capture).performClick();
		// The capture choice starts an activity with request code 10109.
		assertEquals(10109, next().getIntExtra("requestCode", -1));
		// a user the server does not know: the apply is refused; with a photo the profile update is refused first
		AppConstant.user = new User("0", "nobody", "", "0");
		apply.findViewById(R.id.guryApply_finish_btn).performClick();
		Wait.until(() -> "申请失败".equals(ShadowToast.getTextOfLatestToast()));
		// Once a photo is set, the profile update runs before the apply request and is the one
		// refused, so the toast changes to 更新个人信息失败.
		apply.onNewIntent(new Intent().putExtra("onNewIntent", 10110).putExtra("picturePath", photo()));
		apply.findViewById(R.id.guryApply_finish_btn).performClick();
		Wait.until(() -> "更新个人信息失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	// another daren's shares offer no delete; cancelling keeps my share
	@Test
	public void onlyMySharesAreDeleted() throws Exception {
		// nobody logged in, then logged in as someone else
		noDeleteOnAnotherDarensShare();
		// The same check runs again for a logged-in user who is not daren 1.
		String uid = login();
		noDeleteOnAnotherDarensShare();
		api("method", "share.add_pic", "user_id", uid, "pic_url", "http://127.0.0.1:8630/images/suit.png");
		AlertDialog dialog = myShares(1);
		// The negative button closes the dialog and the share stays on screen and on the server.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Wait.until(() -> true);
		assertEquals(1, tiles(main.get(), "sharesFragment"));
		assertEquals(1, api("method", "share.get_list", "user_id", uid).getJSONArray("data").length());
	}

	// each list pulled up before its first page has come: the daren lists, stroll's topics, a zone's and my shares
	@Test
	public void listsPulledBeforeTheirFirstPage() throws Exception {
		login();
		main = launch();
		FragmentActivity home = main.get();
		// Main tab 4 with its sub-tab 1 is 我的 → 分享; main tab 3 is the daren tab and main tab 2 is
		// stroll.
		tab(R.id.main_tabs_grid, home, 4);
		// Every list opened from here until release asks the held server, so each is still waiting
		// for its first page when pulled.
		Socket hold = Wait.holdServer();
		tab(R.id.mine_tab_grid, home, 1);
		tab(R.id.main_tabs_grid, home, 3);
		ViewGroup daren = (ViewGroup) home.getSupportFragmentManager().findFragmentByTag("DarenFragment").getView();
		tab(R.id.daren_tab_grid, daren, 0);
		tab(R.id.daren_tab_grid, daren, 2);
		tab(R.id.main_tabs_grid, home, 2);
		tab(R.id.stroll_tab_grid, home, 1);
		DarenZoneActivity zone = Robolectric.buildActivity(DarenZoneActivity.class, new Intent().putExtra("darenId", "1")).setup().get();
		GridView zoneTabs = (GridView) zone.findViewById(R.id.daren_zone_tab_grid);
		zoneTabs.performItemClick(zoneTabs.getChildAt(0), 0, 0);
		Wait.until(() -> true);
		String[] lists = { "darenSecretFragment", "darenShowWaterFallFragment", "darenListFragment", "strollTopicFragment", "sharesFragment" };
		for (String tag : lists) {
			// A pull of -400 goes through CatalogueJobsTest's helpers on each list's pull view.
			CatalogueJobsTest.pull(CatalogueJobsTest.pullView(home.getSupportFragmentManager().findFragmentByTag(tag).getView()), -400);
		}
		CatalogueJobsTest.pull(CatalogueJobsTest.pullView(zone.getSupportFragmentManager().findFragmentByTag("sharesFragment").getView()), -400);
		Wait.release(hold);
		Wait.served();
		// The three list-based fragments each end up with rows once their first page arrives.
		for (String tag : new String[] { "darenSecretFragment", "darenListFragment", "strollTopicFragment" }) {
			ListView list = (ListView) home.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.fragment_pull_list);
			assertTrue(tag, list.getAdapter().getCount() > 0);
		}
		// The show waterfall ends with exactly 8 tiles after being pulled before its first page.
		assertEquals(8, tiles(home, "darenShowWaterFallFragment"));
		// The fresh user has no shares, while daren 1's zone does.
		assertEquals(0, tiles(home, "sharesFragment"));
		assertTrue(tiles(zone, "sharesFragment") > 0);
	}

	// ---- helpers ----

	// daren 1's zone, its shares: a long press on the first offers no delete
	private void noDeleteOnAnotherDarensShare() throws Exception {
		DarenZoneActivity zone = zone("1");
		GridView tabs = (GridView) zone.findViewById(R.id.daren_zone_tab_grid);
		tabs.performItemClick(tabs.getChildAt(0), 0, 0);
		Wait.until(() -> tiles(zone, "sharesFragment") > 0);
		((ViewGroup) scroll(zone, "sharesFragment").getChildAt(0)).getChildAt(0).performLongClick();
		assertNull(ShadowDialog.getLatestDialog());
	}


	// 我的 → 分享, long press the first tile
	private AlertDialog myShares(int n) {
		// A new MainActivity is launched each time, so the list is read fresh from the server.
		main = launch();
		tab(R.id.main_tabs_grid, main.get(), 4);
		tab(R.id.mine_tab_grid, main.get(), 1);
		Wait.until(() -> tiles(main.get(), "sharesFragment") == n);
		((ViewGroup) scroll(main.get(), "sharesFragment").getChildAt(0)).getChildAt(0).performLongClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog title must be 删除分享, confirming that the long press offered to delete.
		assertEquals("删除分享", shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	private static void assertLogin() {
		// Takes the next started activity, so each call checks exactly one redirect.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
	}

	private static int icon(View parent, int id) {
		// Returns the resource id the drawable was created from, to compare icons by resource.
		return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	// a face photo as PictureMatchingActivity hands it back
	private static String photo() throws Exception {
		// A 200x200 red JPEG at quality 90, written to the same cache file on every call.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg");
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return photo.getPath();
	}

	private ActivityController<MainActivity> launch() {
		// The appInfo flag is written before MainActivity is built so the activity reads it at
		// startup.
		RuntimeEnvironment.getApplication().getSharedPreferences("appInfo", 0).edit().putBoolean("v1.2", false).commit();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		// The test then waits for the app's init data and idles 4000 ms before any tab is touched.
		Wait.until(() -> AppConstant.appInitData != null);
		Wait.idleFor(4000);
		return c;
	}

	// 主页 → 达人 tab, then its own tab (0 达人秀, 1 达人秘籍, 2 达人榜; -1 leaves the default)
	private ViewGroup darenTab(int sub) {
		// Every call launches a fresh MainActivity and stores it in main.
		main = launch();
		tab(R.id.main_tabs_grid, main.get(), 3);
		ViewGroup daren = (ViewGroup) main.get().getSupportFragmentManager().findFragmentByTag("DarenFragment").getView();
		if (sub >= 0) {
			tab(R.id.daren_tab_grid, daren, sub);
		}
		return daren;
	}

	private static void tab(int grid, Object parent, int position) {
		// The grid is looked up in either a View or an Activity, so one helper serves both tab
		// bars.
		GridView tabs = (GridView) (parent instanceof View ? ((View) parent).findViewById(grid) : ((android.app.Activity) parent).findViewById(grid));
		tabs.performItemClick(tabs.getChildAt(position), position, position);
		// The always-true condition lets Wait.until return on its first check; the call adds only
		// whatever pending work it runs on the way.
		Wait.until(() -> true);
	}

	private View firstShow() {
		darenTab(0);
		ViewGroup scroll = scroll(main.get(), "darenShowWaterFallFragment");
		// At least two cards must be in the first column, because voteADarenShowUpAndDown also
		// uses child 1.
		Wait.until(() -> ((ViewGroup) scroll.getChildAt(0)).getChildCount() > 1);
		return ((ViewGroup) scroll.getChildAt(0)).getChildAt(0);
	}

	private ListView ranking() {
		darenTab(2);
		ListView list = (ListView) main.get().getSupportFragmentManager().findFragmentByTag("darenListFragment").getView().findViewById(R.id.fragment_pull_list);
		Wait.until(() -> list.getChildCount() > 0);
		return list;
	}

	private DarenZoneActivity zone(String id) throws Exception {
		DarenZoneActivity zone = Robolectric.buildActivity(DarenZoneActivity.class, new Intent().putExtra("darenId", id)).setup().get();
		// A non-empty name means the daren's detail has arrived and the header is filled.
		Wait.until(() -> text(zone.getWindow().getDecorView(), R.id.daren_zone_user_name).length() > 0);
		return zone;
	}

	private DarenApplyActivity applyScreen() {
		darenTab(-1).findViewById(R.id.title_daren).performClick();
		// The apply screen is built from the Intent the title button started.
		return Robolectric.buildActivity(DarenApplyActivity.class, next()).setup().get();
	}

	/**
	 * All four fields are set on every call, so each case fully replaces the previous one.
	 */
	private static void fill(DarenApplyActivity apply, String qq, String email, String phone, String declaration) {
		((EditText) apply.findViewById(R.id.guruApply_qqEditText)).setText(qq);
		((EditText) apply.findViewById(R.id.guruApply_EmailEditText)).setText(email);
		((EditText) apply.findViewById(R.id.guruApply_phoneEditText)).setText(phone);
		((EditText) apply.findViewById(R.id.guruApply_declarationEdiText)).setText(declaration);
	}

	// tiles in the waterfall fragment under this tag
	private static int tiles(FragmentActivity activity, String tag) {
		// Sums the tiles of every column, e.g. columns holding 3 and 2 give 5.
		ViewGroup scroll = scroll(activity, tag);
		int n = 0;
		for (int i = 0; i < scroll.getChildCount(); i++) {
			n += ((ViewGroup) scroll.getChildAt(i)).getChildCount();
		}
		return n;
	}

	private static ViewGroup scroll(FragmentActivity activity, String tag) {
		View view = activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
		// The shares fragment inside MainActivity uses its own scroll id; everywhere else it is
		// waterfall_scroll.
		return (ViewGroup) view.findViewById(tag.equals("sharesFragment") && activity instanceof MainActivity ? R.id.waterfall_scroll_mine_share : R.id.waterfall_scroll);
	}

	private Intent next() {
		Wait.until(() -> true);
		// Consumes the next started intent and fails the test if none was started.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static int num(View parent, int id) {
		// Labels must hold plain integers; anything else throws NumberFormatException.
		return Integer.parseInt(text(parent, id));
	}

	// a fresh user, logged in as the app does it
	private String login() throws Exception {
		// nanoTime makes the email unique, so each test gets a user with no votes, follows or
		// shares.
		email = "daren" + System.nanoTime() + "@i3d.com";
		api("method", "user.register", "user_identifier", email, "user_pwd", "pw", "nick", "新人", "invite_email", "");
		// The login reply goes through the app's own parser, which fills AppConstant.user.
		ParseLogin.parseLogin(null, loginReply().toString());
		return AppConstant.user.getId();
	}

	private JSONObject loginReply() throws Exception {
		return api("method", "user.login", "user_identifier", email, "user_pwd", "pw", "user_type", "local");
	}

	private static JSONObject detail(String id, String uid) throws Exception {
		// With an empty uid the detail comes back without one user's follow state.
		return api("method", "daren.get_list", "list_type", "detail", "filter_para", id, "user_id", uid).getJSONObject("data");
	}

	// the replacement server, asked directly to prepare input and to read what it holds now
	private static JSONObject api(String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		// Arguments come as key, value pairs; each value is URL-encoded and a trailing & is left
		// on the body.
		for (int i = 0; i < kv.length; i += 2) {
			body.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8")).append('&');
		}
		// Writing to the output stream sends the pairs as a POST body, and the whole reply is read
		// back as one JSON object.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8630/api").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes(UTF_8));
		return new JSONObject(new String(c.getInputStream().readAllBytes(), UTF_8));
	}
}
