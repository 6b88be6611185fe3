/*
 * Robolectric tests that drive the launcher activity, MainActivity, through the 3D try-on room and
 * the screens that hand products to it: the product detail, topic and daren zone activities. Each
 * test first calls launch, which resets static app state, starts the local backend and builds the
 * launcher activity into the shared controller and main fields that the helpers use. Outcomes are
 * read from the messages recorded in UnityPlayer.messages, from the try-on history in
 * ProductDBAction, and from dialogs, toasts, views and shared preferences. Tests note
 * messages.size() before an action and search only from that index, so earlier messages of the
 * same kind do not match.
 */
package com.fenrivik.i3dspace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.Wait;
import com.fenrivik.i3dspace.adapter.ProductListAdapter;
import com.fenrivik.i3dspace.constant.ActivityConstant;
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.db.ProductDBAction;
import com.fenrivik.i3dspace.entity.Product;
import com.fenrivik.i3dspace.fragment.menu.MoreFragment;
import com.fenrivik.i3dspace.util.ActivityUtil;
import com.fenrivik.i3dspace.util.ViewUtil;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: the 3D fitting room, from the home screen with the replacement server and the Unity stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FittingRoomJobsTest {
	/**
	 * Runs after every test, passed or failed, and calls Wait.downloads before the next test's
	 * launch resets the static state.
	 */
	@After
	public void finishDownloads() {
		Wait.downloads();
	}

	/**
	 * Built by launch. Tests pause and stop main through it while another activity is built, then
	 * replay the hand-off back with newIntent(...).restart().resume().
	 */
	private ActivityController<? extends Activity> controller;
	/**
	 * The launcher activity cast to MainActivity; every view lookup in the helpers goes through
	 * it.
	 */
	private MainActivity main;

	// ---- jobs ----

	@Test
	public void tryOnFromHomeAndFrom3DList() throws Exception {
		launch();
		ListView home = (ListView) main.findViewById(R.id.fragment_one_suit_list);
		Wait.until(() -> home.getAdapter() != null && home.getAdapter().getCount() == 8);
		// Index of the first message after this point, so cloth(sent, "3") skips the AddCloth
		// messages the start sent for its preload.
		int sent = UnityPlayer.messages.size();
		// row 3 of "main_a" is product 3, whose zip no earlier try-on fetched
		home.getAdapter().getView(2, null, home).performClick();
		// The loading dialog is up at once while the zip downloads. The next two lines show it is
		// gone by the time AddCloth for product 3 has been sent.
		assertEquals("正在加载资源", dialogText());
		Wait.until(() -> cloth(sent, "3") != null);
		assertNull(dialogText());
		JSONObject cloth = cloth(sent, "3");
		assertEquals("21", cloth.getString("ClothType"));
		File zip = new File(cloth.getString("Path"));
		assertTrue(zip.exists() && zip.length() > 0);
		// The Path sent to Unity is the file recorded for the zip's URL on the local backend at
		// port 8630.
		assertEquals(cloth.getString("Path"), ActivityUtil.fileDownloadedGet(main, "http://127.0.0.1:8630/zips/cloth102.zip"));
		// History is newest first, so index 0 is the product just put on.
		assertEquals(3, ProductDBAction.getProductDBAction(main).getHistoryProduct().get(0).getId());

		// in the 3D room the list beside the figure ("推荐") tries on too
		touchFigure();
		ListView list = (ListView) main.findViewById(R.id.fragment_tryon_list);
		assertEquals(8, list.getAdapter().getCount());
		int sent2 = UnityPlayer.messages.size();
		// Position 3 is product 4. The click goes to the row's home_view_list_item child, which
		// carries the try-on handler in this list.
		list.getAdapter().getView(3, null, list).findViewById(R.id.home_view_list_item).performClick();
		Wait.until(() -> cloth(sent2, "4") != null);
		assertEquals(4, ProductDBAction.getProductDBAction(main).getHistoryProduct().get(0).getId());
	}

	@Test
	public void tryOnFromProductDetailAndBack() throws Exception {
		launch();
		ListView home = (ListView) main.findViewById(R.id.fragment_one_suit_list);
		Wait.until(() -> home.getAdapter() != null && home.getAdapter().getCount() == 8);
		// The buy button on row 5 starts ProductsDetailActivity instead of a try-on. Its intent is
		// read from the shadow rather than launched.
		home.getAdapter().getView(4, null, home).findViewById(R.id.main_product_list_item_buy).performClick();
		Intent toDetail = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductsDetailActivity.class.getName(), toDetail.getComponent().getClassName());
		// Main is paused and stopped as it would be under the detail screen, so the later
		// restart().resume() is a valid lifecycle step.
		controller.pause().stop();
		ProductsDetailActivity detail = Robolectric.buildActivity(ProductsDetailActivity.class, toDetail).setup().get();
		Wait.until(() -> detail.findViewById(R.id.product_tabs) != null);
		AdapterView<?> tabs = (AdapterView<?>) detail.findViewById(R.id.product_tabs);
		tabs.performItemClick(null, 0, 0);
		Intent back = shadowOf(detail).getNextStartedActivity();
		// Tab 0 on the detail screen sends main an intent whose "onNewIntent" extra is 100000. The
		// same value opens the 3D view from a hand-off in tryOnChecks.
		assertEquals(100000, back.getIntExtra("onNewIntent", -1));

		int sent = UnityPlayer.messages.size();
		controller.newIntent(back).restart().resume();
		// the 3D view with the handed-over list under "已选", its first item (product 5) on the figure
		assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_tryon_list).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.main_tabs_grid).getVisibility());
		ListView list = (ListView) main.findViewById(R.id.fragment_tryon_list);
		// The handed-over list starts with the chosen product 5, then the other home products in
		// home order.
		assertEquals("5 1 2 3 4 6 7 8", ids(list));
		Wait.until(() -> cloth(sent, "5") != null);

		main.onBackPressed();
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_tabs_grid).getVisibility());
		// Back from a handed-over 3D view restores the tabs and starts the screen the hand-off
		// came from again.
		assertEquals(ProductsDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// 逛逛 → 专题 → 通勤衬衫 (template 1) → 试穿 on a tile; back reopens the topic page as it was left
		detail.onBackPressed();
		AdapterView<?> mainTabs = (AdapterView<?>) main.findViewById(R.id.main_tabs_grid);
		// Main tab 2 opens the stroll page, and its tab 1 opens the topic list. Each waits for the
		// fragment's view to exist before it is looked up.
		mainTabs.performItemClick(mainTabs.getChildAt(2), 2, 2);
		Wait.until(() -> main.findViewById(R.id.stroll_tab_grid) != null);
		AdapterView<?> strollTabs = (AdapterView<?>) main.findViewById(R.id.stroll_tab_grid);
		strollTabs.performItemClick(strollTabs.getChildAt(1), 1, 1);
		Wait.until(() -> main.findViewById(R.id.fragment_pull_list) != null);
		ListView topics = (ListView) main.findViewById(R.id.fragment_pull_list);
		Wait.until(() -> topics.getAdapter() != null && topics.getAdapter().getCount() > 2);
		// Row indexes count header views, so getHeaderViewsCount() + 1 is the second topic row.
		topics.getAdapter().getView(topics.getHeaderViewsCount() + 1, null, topics).findViewById(R.id.brand_zhuantiimg).performClick();
		controller.pause().stop();
		TopicProductsActivity topic = Robolectric.buildActivity(TopicProductsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView tiles = (ListView) topic.findViewById(R.id.fragment_pull_list);
		Wait.until(() -> tiles.getAdapter() != null && tiles.getAdapter().getCount() > 0);
		tiles.getAdapter().getView(0, null, tiles).findViewById(R.id.brand_view2_draw).performClick();
		// The tile's try-on intent is delivered to main the same way the detail hand-off was.
		controller.newIntent(shadowOf(topic).getNextStartedActivity()).restart().resume();
		Wait.until(() -> cloth(sent, "8") != null);
		main.onBackPressed();
		// Back from the 3D room starts TopicProductsActivity again. The rebuilt activity must show
		// the same title and fragment tag, and as many tiles as the first one held.
		Intent toTopic = shadowOf(main).getNextStartedActivity();
		assertEquals(TopicProductsActivity.class.getName(), toTopic.getComponent().getClassName());
		TopicProductsActivity again = Robolectric.buildActivity(TopicProductsActivity.class, toTopic).setup().get();
		assertEquals("通勤衬衫", ((TextView) again.findViewById(R.id.topic_products_title)).getText().toString());
		assertNotNull(again.getSupportFragmentManager().findFragmentByTag("topicTwoFragment"));
		ListView tilesAgain = (ListView) again.findViewById(R.id.fragment_pull_list);
		Wait.until(() -> tilesAgain.getAdapter() != null && tilesAgain.getAdapter().getCount() == tiles.getAdapter().getCount());

		// the same from a daren's zone: 试穿 on a garment of 达人米粒's secret, then back
		again.onBackPressed();
		controller.pause().stop();
		// The daren zone is opened directly with darenId "3" rather than by navigation.
		DarenZoneActivity zone = Robolectric.buildActivity(DarenZoneActivity.class, new Intent().putExtra("darenId", "3")).setup().get();
		ListView secrets = (ListView) zone.findViewById(R.id.fragment_pull_list);
		Wait.until(() -> secrets.getAdapter() != null && secrets.getAdapter().getCount() > 0);
		// Each secret row holds a grid of garments. The try-on tip of the first garment starts the
		// hand-off.
		AdapterView<?> goods = (AdapterView<?>) secrets.getAdapter().getView(0, null, secrets).findViewById(R.id.daren_cheats_item_gridview);
		goods.getAdapter().getView(0, null, goods).findViewById(R.id.stroll_hot_item_try_on_tip).performClick();
		controller.newIntent(shadowOf(zone).getNextStartedActivity()).restart().resume();
		Wait.until(() -> cloth(sent, "11") != null);
		main.onBackPressed();
		// Back reopens the zone, and the user name loads again into daren_zone_user_name.
		DarenZoneActivity zoneAgain = Robolectric.buildActivity(DarenZoneActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		Wait.until(() -> "达人米粒".equals(((TextView) zoneAgain.findViewById(R.id.daren_zone_user_name)).getText().toString()));
	}

	@Test
	public void openEnlargeAndClose3DRoom() throws Exception {
		launch();
		touchFigure();
		// Width sent in SetPeopleBBox tracks the room's state. The first touch opens it at 0.8, a
		// second enlarges the figure to 1.0 and hides view_3d_back, a third returns to 0.8, and
		// view_3d_back closes the room at 0.6.
		assertEquals("0.8", bbox());
		assertEquals(View.GONE, main.findViewById(R.id.main_tabs_grid).getVisibility());
		View more = main.findViewById(R.id.view_3d_back);
		assertTrue(more.isShown());
		// opens on "更多" with "推荐": the home list
		assertEquals(8, ((ListView) main.findViewById(R.id.fragment_tryon_list)).getAdapter().getCount());
		touchFigure();
		assertEquals("1.0", bbox());
		assertFalse(more.isShown());
		touchFigure();
		assertEquals("0.8", bbox());
		assertTrue(more.isShown());
		more.performClick();
		assertEquals("0.6", bbox());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_tabs_grid).getVisibility());
		assertTrue(main.findViewById(R.id.fragment_one_suit_list).isShown());
	}

	@Test
	public void shapeBodyWithSlidersAndPresets() throws Exception {
		launch();
		touchFigure();
		// Menu position 0 is the body panel with sliders, presets, faces and hairs.
		menu(0);
		SeekBar height = (SeekBar) main.findViewById(R.id.seekBarHeight);
		TextView label = (TextView) main.findViewById(R.id.editHeight);
		height.setProgress(100);
		// Worked example: progress 100 shows "180.0" and sends height 0.5 - (0.5 - 100/100) / 10 =
		// 0.55.
		assertEquals("180.0", label.getText().toString());
		assertEquals(0.55, figure().getDouble("height"), 1e-4);
		AdapterView<?> presets = (AdapterView<?>) main.findViewById(R.id.system_bodys);
		presets.performItemClick(null, 0, 0); // S
		assertEquals("154.8", label.getText().toString());
		JSONObject s = figure();
		// Preset S gives 154.8 and height 0.5 - (0.5 - 0.16) / 10 = 0.466, the formula applied to
		// progress 16.
		assertEquals(0.5 - (0.5 - 0.16) / 10, s.getDouble("height"), 1e-4);
		presets.performItemClick(null, 2, 2); // L
		JSONObject l = figure();
		assertTrue(height.getProgress() >= 49);
		// Preset L is checked against whatever progress it set, for example progress 60 would give
		// 0.5 - (0.5 - 0.6) / 10 = 0.51. Its breast value must exceed S's.
		assertEquals(0.5 - (0.5 - height.getProgress() / 100f) / 10, l.getDouble("height"), 1e-4);
		assertTrue(l.getDouble("breast") > s.getDouble("breast"));
		// the arrows after a dot tapped in the row: each hides at its end
		View prev = main.findViewById(R.id.visualize_previous), next = main.findViewById(R.id.visualize_next);
		AdapterView<?> dots = (AdapterView<?>) main.findViewById(R.id.visualize_dots);
		// The dot taps fix the row position. After dot 0, previous reaches the start and hides.
		// After dot 3 and one more next, next reaches the end and hides.
		next.performClick();
		dots.performItemClick(null, 0, 0);
		prev.performClick();
		assertEquals(View.GONE, prev.getVisibility());
		next.performClick();
		next.performClick();
		dots.performItemClick(null, 3, 3);
		next.performClick();
		assertEquals(View.GONE, next.getVisibility());
	}

	@Test
	public void chooseHead() throws Exception {
		launch();
		touchFigure();
		menu(0);
		AdapterView<?> faces = (AdapterView<?>) main.findViewById(R.id.faces_gallery);
		// The face gallery holds 3 heads once loaded.
		Wait.until(() -> faces.getAdapter() != null && faces.getAdapter().getCount() == 3);
		int sent = UnityPlayer.messages.size();
		faces.performItemClick(null, 1, 1);
		assertEquals("正在加载资源", dialogText());
		Wait.until(() -> arg(sent, "SetSystem") != null);
		JSONObject head = new JSONObject(arg(sent, "SetSystem"));
		// Position 1 sends SetSystem with ID "2" and a Path to a file that exists on disk.
		assertEquals("2", head.getString("ID"));
		assertTrue(new File(head.getString("Path")).exists());
		// the figure is set with the current body, and the change-figure dialog has come and gone
		assertNotNull(arg(sent, "SetFigure"));
		Wait.until(() -> dialogText() == null);
	}

	@Test
	public void tryOnHair() throws Exception {
		launch();
		touchFigure();
		menu(0);
		AdapterView<?> hairs = (AdapterView<?>) main.findViewById(R.id.hairs_gallery);
		Wait.until(() -> hairs.getAdapter() != null && hairs.getAdapter().getCount() == 9);
		int sent = UnityPlayer.messages.size();
		// Hair position 1 is product 12, sent as an AddCloth like a garment.
		hairs.performItemClick(null, 1, 1); // product 12
		Wait.until(() -> cloth(sent, "12") != null);
		// hair is not kept in the try-on history
		for (Product p : ProductDBAction.getProductDBAction(main).getHistoryProduct()) {
			assertFalse(p.getId() == 12);
		}
	}

	@Test
	public void browseSuitCategoriesWithPaging() throws Exception {
		launch();
		touchFigure();
		// Menu position 1 is the suit category grid, with 5 categories.
		menu(1);
		AdapterView<?> suits = (AdapterView<?>) main.findViewById(R.id.menu_suit_gridview);
		Wait.until(() -> suits.getAdapter() != null && suits.getAdapter().getCount() == 5);
		suits.performItemClick(null, 1, 1); // 裤子 (102)
		ListView list = (ListView) main.findViewById(R.id.fragment_tryon_list);
		Wait.until(() -> list.getAdapter().getCount() == 8);
		// The first page of category 102 holds 8 products. One pull up adds the next one, 51.
		assertEquals("3 9 15 21 27 33 39 45", ids(list));
		pullUp(list);
		Wait.until(() -> list.getAdapter().getCount() == 9);
		assertEquals("3 9 15 21 27 33 39 45 51", ids(list));
		// another category, then back: the pages loaded are kept on the category
		suits.performItemClick(null, 0, 0);
		Wait.until(() -> ids(list).equals("1 2 7 8 13 14 19 20"));
		suits.performItemClick(null, 1, 1);
		// The count is 9 without waiting, so returning to a category shows its kept pages at once.
		assertEquals(9, list.getAdapter().getCount());
		// a category pulled up before its first page has come (帽子: 9)
		Socket hold = Wait.holdServer();
		suits.performItemClick(null, 3, 3);
		pullUp(list);
		Wait.release(hold);
		Wait.served();
		assertEquals(8, list.getAdapter().getCount());
	}

	@Test
	public void changeBackgroundAndKeepIt() throws Exception {
		launch();
		touchFigure();
		// Menu position 2 is the background list with 3 rows.
		menu(2);
		ListView bgs = (ListView) main.findViewById(R.id.menu_bg_listview);
		Wait.until(() -> bgs.getAdapter() != null && bgs.getAdapter().getCount() == 3);
		int sent = UnityPlayer.messages.size();
		bgs.performItemClick(null, 1, 1);
		Wait.until(() -> arg(sent, "SetBackgroud") != null);
		JSONObject bg = new JSONObject(arg(sent, "SetBackgroud"));
		// Row 1 sends SetBackgroud with ID "-1". The message name is spelled as the code sends it.
		assertEquals("-1", bg.getString("ID"));
		String path = bg.getString("Path");
		// The path is stored under "appBg" in the "appBg" preferences and is the bitmap shown in
		// main_bg.
		assertEquals(path, main.getSharedPreferences("appBg", 0).getString("appBg", null));
		Bitmap image = BitmapFactory.decodeFile(path);
		assertTrue(shown(main).sameAs(image));
		// the list marks the chosen row
		Wait.until(() -> bgs.getChildCount() > 1);
		assertEquals(View.GONE, bgs.getChildAt(0).findViewById(R.id.home_product_selected).getVisibility());
		assertEquals(View.VISIBLE, bgs.getChildAt(1).findViewById(R.id.home_product_selected).getVisibility());
		// the list's view made again holds each background once
		FragmentManager fragments = main.getSupportFragmentManager();
		Fragment list = fragments.findFragmentByTag("bgFragment");
		fragments.beginTransaction().detach(list).commit();
		fragments.executePendingTransactions();
		fragments.beginTransaction().attach(list).commit();
		fragments.executePendingTransactions();
		Wait.served();
		assertEquals(3, ((ListView) main.findViewById(R.id.menu_bg_listview)).getAdapter().getCount());

		// the next start shows the kept background
		controller.pause().stop().destroy();
		// launch(false) keeps the recorded messages after main is destroyed. The stored background
		// must be shown on the new start.
		launch(false);
		assertTrue(shown(main).sameAs(image));
	}

	@Test
	public void switchListsWithWornItemsMarked() throws Exception {
		launch();
		touchFigure();
		ListView list = (ListView) main.findViewById(R.id.fragment_tryon_list);
		AdapterView<?> more = (AdapterView<?>) main.findViewById(R.id.menu_more_view);
		// the start put on 1, 10, 19 and 28; 19 replaced 1 and 28 replaced 10 (same cloth types)
		more.performItemClick(null, 0, 0);
		assertEquals("28 19 10 1", ids(list));
		assertEquals("28 19", selected(list));
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.home_product_selected).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(3, null, list).findViewById(R.id.home_product_selected).getVisibility());
		more.performItemClick(null, 1, 1);
		assertEquals(0, list.getAdapter().getCount());
		more.performItemClick(null, 2, 2);
		assertEquals("1 2 3 4 5 6 7 8", ids(list));
		assertEquals("", selected(list));
		// a pant (3, type 21) joins the two worn clothes
		int sent = UnityPlayer.messages.size();
		// Product 3 is type 21, which none of the worn 19 and 28 share, so it joins them rather
		// than replacing one.
		list.getAdapter().getView(2, null, list).findViewById(R.id.home_view_list_item).performClick();
		Wait.until(() -> cloth(sent, "3") != null);
		more.performItemClick(null, 0, 0);
		assertEquals("3 28 19", selected(list));
	}

	@Test
	public void screenshotAndShare() throws Exception {
		launch();
		touchFigure();
		int sent = UnityPlayer.messages.size();
		main.findViewById(R.id.view_3d_capture).performClick();
		// The capture dialog shows at once. The CaptureScreen argument is the file path under the
		// DCIM path from FileUtil.
		assertEquals("正在截屏，请稍候", dialogText());
		String path = arg(sent, "CaptureScreen");
		assertTrue(path.startsWith(com.fenrivik.i3dspace.util.FileUtil.getMyDCIMPath()));
		View share = main.findViewById(R.id.grid_share);
		Wait.until(() -> share.isShown());
		assertNull(dialogText());
		assertNotNull(BitmapFactory.decodeFile(path));
		List<Intent> scans = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The last broadcast is a media scan for exactly the captured path.
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scans.get(scans.size() - 1).getAction());
		assertEquals(path, scans.get(scans.size() - 1).getData().getPath());
		assertNotNull(((ImageView) main.findViewById(R.id.share_image)).getDrawable());
		tapBothWeiboServices(main);
	}

	/** No Weibo service is there: Sina's sign-in is cancelled, Tencent's app is not installed. */
	static void tapBothWeiboServices(FragmentActivity activity) {
		// Position 0 is Sina and position 1 is Tencent. Each gives a toast, and no
		// authorizeFragment is left afterwards. The method is static and takes any
		// FragmentActivity rather than using main.
		AdapterView<?> grid = (AdapterView<?>) activity.findViewById(R.id.grid_share);
		grid.performItemClick(null, 0, 0);
		Wait.until(() -> true);
		assertEquals("新浪微博未登录，授权已取消", ShadowToast.getTextOfLatestToast());
		grid.performItemClick(null, 1, 1);
		Wait.until(() -> true);
		assertEquals("未安装腾讯微博，授权取消", ShadowToast.getTextOfLatestToast());
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("authorizeFragment"));
	}

	// ---- checks, branches and error paths ----

	@Test
	public void tryOnChecks() throws Exception {
		launch();
		ListView home = (ListView) main.findViewById(R.id.fragment_one_suit_list);
		Wait.until(() -> home.getAdapter() != null && home.getAdapter().getCount() == 8);
		// mobile data: asked once; 继续 keeps the answer and downloads
		main.getSharedPreferences("network", 0).edit().putBoolean("goOn", false).commit();
		int sent = UnityPlayer.messages.size();
		home.getAdapter().getView(4, null, home).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("下载3D资源将消耗流量，是否继续", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Wait.until(() -> true);
		assertTrue(main.getSharedPreferences("network", 0).getBoolean("goOn", false));
		Wait.until(() -> cloth(sent, "5") != null);

		// a product without a 3D package, handed over from another screen
		ArrayList<Product> none = new ArrayList<Product>();
		// Product 999 has no 3D package. The started intent is delivered with pause only, and the
		// room answers with a toast.
		Product bare = new Product(999, "无3D", "", "");
		none.add(bare);
		ViewUtil.tryOn(main, none, 0);
		controller.pause();
		controller.newIntent(shadowOf(main).getNextStartedActivity()).resume();
		assertEquals("3d包不存在", ShadowToast.getTextOfLatestToast());
		main.onBackPressed();

		// offline: the hand-off and the download both refuse
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device offline. Both tryOn and a home-row tap then
		// refuse, each with its own toast text, and tryOn starts no activity.
		shadowOf(cm).setActiveNetworkInfo(null);
		ViewUtil.tryOn(main, none, 0);
		assertEquals("网络错误，请稍候重试", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		home.getAdapter().getView(2, null, home).performClick();
		assertEquals("网络连接错误，请稍候再试", ShadowToast.getTextOfLatestToast());

		// an empty hand-off opens the 3D view and puts nothing on
		ActivityConstant.products = new ArrayList<Product>();
		int sent2 = UnityPlayer.messages.size();
		controller.pause();
		controller.newIntent(new Intent(main, MainActivity.class).putExtra("onNewIntent", 100000)).resume();
		assertTrue(main.findViewById(R.id.view_3d_back).isShown());
		assertNull(arg(sent2, "AddCloth"));
		// Back returns home; Back on home asks to exit
		main.onBackPressed();
		assertTrue(main.findViewById(R.id.fragment_one_suit_list).isShown());
		main.onBackPressed();
		// Back from the room returns home, and Back on home shows the exit confirmation dialog.
		assertEquals("您确认退出应用？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void headAndBackgroundChecks() throws Exception {
		launch();
		touchFigure();
		menu(0);
		AdapterView<?> faces = (AdapterView<?>) main.findViewById(R.id.faces_gallery);
		Wait.until(() -> faces.getAdapter() != null && faces.getAdapter().getCount() == 3);
		int sent = UnityPlayer.messages.size();
		faces.performItemClick(null, 0, 0);
		Wait.until(() -> arg(sent, "SetSystem") != null);
		// the same head again does nothing; another and back: the stored zip is used at once
		faces.performItemClick(null, 0, 0);
		faces.performItemClick(null, 2, 2);
		Wait.until(() -> count(sent, "SetSystem") == 2);
		faces.performItemClick(null, 0, 0);
		assertEquals(3, count(sent, "SetSystem"));
		// Searching only the last two messages shows that this reselect's SetSystem carries ID
		// "1", with its SetFigure after it.
		assertEquals("1", new JSONObject(arg(UnityPlayer.messages.size() - 2, "SetSystem")).getString("ID"));
		// a pulled body goes with the head
		((SeekBar) main.findViewById(R.id.seekBarWaist)).setProgress(100);
		int sent3 = UnityPlayer.messages.size();
		faces.performItemClick(null, 2, 2);
		// Waist progress 100 sends waist 1.0 in the SetFigure that goes with the next head change,
		// and it is there with no wait.
		assertEquals(1.0, new JSONObject(arg(sent3, "SetFigure")).getDouble("waist"), 1e-4);

		// background: a stored image is set at once
		main.findViewById(R.id.visualize_exit).performClick();
		menu(2);
		ListView bgs = (ListView) main.findViewById(R.id.menu_bg_listview);
		Wait.until(() -> bgs.getAdapter() != null && bgs.getAdapter().getCount() == 3);
		bgs.performItemClick(null, 0, 0);
		Wait.until(() -> arg(sent, "SetBackgroud") != null);
		int sent2 = UnityPlayer.messages.size();
		bgs.performItemClick(null, 0, 0);
		// Reselecting the stored background 0 sends SetBackgroud with ID "0" at once.
		assertEquals("0", new JSONObject(arg(sent2, "SetBackgroud")).getString("ID"));

		// offline: neither a new head nor a new background is fetched
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		bgs.performItemClick(null, 2, 2);
		// Offline, the unfetched background 2 and head 1 each give the network toast, and no
		// loading dialog is shown.
		assertEquals("网络连接错误，请稍候再试", ShadowToast.getTextOfLatestToast());
		menu(0);
		faces.performItemClick(null, 1, 1);
		assertEquals("网络连接错误，请稍候再试", ShadowToast.getTextOfLatestToast());
		assertNull(dialogText());
	}

	@Test
	public void wornClothesReportedByUnity() throws Exception {
		launch();
		// the start put on 1, 10, 19 and 28 (19 replaced 1, 28 replaced 10); Unity's report keeps only 19 and 28 in productsOn
		assertEquals("[19, 28]", new java.util.TreeSet<String>(AppConstant.productsOn.keySet()).toString());
		// a blank report changes nothing, one id or a list prunes to those ids
		main.unityRepeatSendClothes2("");
		Wait.until(() -> true);
		assertEquals(2, AppConstant.productsOn.size());
		main.unityRepeatSendClothes2("28");
		Wait.until(() -> true);
		assertEquals("[28]", AppConstant.productsOn.keySet().toString());
		main.unityRepeatSendClothes("28,77");
		Wait.until(() -> true);
		assertEquals("[28]", AppConstant.productsOn.keySet().toString());
		touchFigure();
		ListView list = (ListView) main.findViewById(R.id.fragment_tryon_list);
		((AdapterView<?>) main.findViewById(R.id.menu_more_view)).performItemClick(null, 0, 0);
		// The worn list marks only 28, matching the pruned productsOn.
		assertEquals("28", selected(list));
	}

	// ---- helpers ----

	private void launch() throws Exception {
		launch(true);
	}

	/** The launcher entry as Start does, then the splash and the start's try-on preload. */
	@SuppressWarnings("unchecked")
	private void launch(boolean fresh) throws Exception {
		// The backend is started on every launch, including the relaunch in
		// changeBackgroundAndKeepIt.
		server.Backend.start();
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("appInfo", 0).edit().putBoolean("v1.2", false).commit();
		// "goOn" true means downloads on mobile data proceed without asking. tryOnChecks sets it
		// false to see the question.
		app.getSharedPreferences("network", 0).edit().putBoolean("goOn", true).commit();
		AppConstant.user = null;
		AppConstant.appInitData = null;
		AppConstant.loadTask.clear();
		AppConstant.productsOn.clear();
		ActivityConstant.products = null;
		// Position 2 makes the room open on the home list, as openEnlargeAndClose3DRoom expects.
		MoreFragment.setPosition(2);
		// the history database of this test, not of the one before
		Field dba = ProductDBAction.class.getDeclaredField("dba");
		dba.setAccessible(true);
		dba.set(null, null);
		if (fresh) {
			// Only a fresh launch clears the messages. A relaunch keeps them so indexes taken
			// before it stay valid.
			UnityPlayer.messages.clear();
		}
		Intent intent = app.getPackageManager().getLaunchIntentForPackage("com.fenrivik.i3dspace");
		// The launcher component is resolved from the package manager. The cast to MainActivity
		// below requires that component to be MainActivity.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		controller = Robolectric.buildActivity(cls, intent).setup();
		main = (MainActivity) controller.get();
		// Waits until init data has arrived and every load task has finished. The later idleFor
		// then lets the splash and preload run.
		Wait.until(() -> AppConstant.appInitData != null && AppConstant.loadTask.isEmpty());
		Wait.idleFor(4000);
		Wait.until(() -> true);
	}

	private void touchFigure() {
		View figure = ((ViewGroup) main.findViewById(R.id.view_3d)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		// A single ACTION_UP at (10, 10) on the first child of view_3d counts as a tap on the
		// figure.
		figure.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		Wait.until(() -> true);
	}

	private void menu(int position) {
		((AdapterView<?>) main.findViewById(R.id.main_menu)).performItemClick(null, position, position);
		Wait.until(() -> true);
	}

	/** A pull up on the 3D list: the footer asks for the next page. */
	private void pullUp(ListView list) {
		// The list is moved to its last row first, so the drag below asks for the next page rather
		// than a refresh.
		list.setSelection(list.getAdapter().getCount() - 1);
		Wait.until(() -> true);
		com.fenrivik.i3dspace.view.PullToRefreshView pull = (com.fenrivik.i3dspace.view.PullToRefreshView) main.findViewById(R.id.view_3d_products_scroll);
		long now = SystemClock.uptimeMillis();
		// A down at y 500, then a move and an up at y 100, drags 400 pixels upward. The down goes
		// through onInterceptTouchEvent so the view takes over the gesture.
		pull.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 500, 0));
		pull.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 100, 0));
		pull.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 100, 0));
	}

	/**
	 * Each message is a String array holding the method at index 1 and the argument at index 2.
	 * The loop keeps overwriting found, so it returns the last match from index from on, or null
	 * if none. It reads the list under the list's own lock.
	 */
	private static String arg(int from, String method) {
		String found = null;
		synchronized (UnityPlayer.messages) {
			for (int i = from; i < UnityPlayer.messages.size(); i++) {
				if (UnityPlayer.messages.get(i)[1].equals(method)) {
					found = UnityPlayer.messages.get(i)[2];
				}
			}
		}
		return found;
	}

	/**
	 * Counts messages of one method from index from, for example 2 after two head changes.
	 */
	private static int count(int from, String method) {
		int n = 0;
		for (int i = from; i < UnityPlayer.messages.size(); i++) {
			if (UnityPlayer.messages.get(i)[1].equals(method)) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Returns the first AddCloth from index from whose JSON ID equals id, or null. JSON errors
	 * become an AssertionError, so the method throws no checked exception and the Wait.until
	 * conditions can call it.
	 */
	private static JSONObject cloth(int from, String id) {
		try {
			for (int i = from; i < UnityPlayer.messages.size(); i++) {
				String[] m = UnityPlayer.messages.get(i);
				if (m[1].equals("AddCloth") && new JSONObject(m[2]).getString("ID").equals(id)) {
					return new JSONObject(m[2]);
				}
			}
			return null;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Searches from index 0, so it returns the latest SetFigure since the messages were last
	 * cleared.
	 */
	private static JSONObject figure() throws Exception {
		return new JSONObject(arg(0, "SetFigure"));
	}

	/**
	 * Width as text, for example 0.8 becomes "0.8", so callers compare strings.
	 */
	private static String bbox() throws Exception {
		return String.valueOf(new JSONObject(arg(0, "SetPeopleBBox")).getDouble("Width"));
	}

	/** The message of the dialog showing now, or null. */
	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dismissed dialog counts as none, so tests can check that a loading dialog has closed.
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	private static String ids(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The adapter must be a ProductListAdapter. The ids are joined with single spaces, for
			// example "3 9 15".
			sb.append(i == 0 ? "" : " ").append(((ProductListAdapter) list.getAdapter()).products().get(i).getId());
		}
		return sb.toString();
	}

	/**
	 * Lists only selected products, space-separated, and gives "" when none is selected.
	 */
	private static String selected(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Product p = ((ProductListAdapter) list.getAdapter()).products().get(i);
			if (p.isSelected()) {
				sb.append(sb.length() == 0 ? "" : " ").append(p.getId());
			}
		}
		return sb.toString();
	}

	private static Bitmap shown(Activity activity) {
		// The main_bg drawable must be a BitmapDrawable. Its bitmap is compared to the decoded
		// file with sameAs.
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.main_bg)).getDrawable()).getBitmap();
	}
}
