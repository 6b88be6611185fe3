/*
 * Robolectric tests run with native graphics and cover the catalogue screens against the local
 * backend: the category tab and its search, the stroll hot list and topic list, topic pages in
 * each template, product detail with buy, collect, share and comments, comments on daren shows,
 * and a brand room's follow button. Each test starts the backend, clears the user and the appInfo
 * flag, then builds MainActivity through main() and walks tabs and taps; screens started on the
 * way are built by hand from their recorded Intents. The helpers lay the window out at 480 by 800,
 * gather visible texts or views by id, fake finger pulls and taps, and query the backend through
 * server() to see what it stored. The tests about ordering hold the backend with Wait.holdServer
 * so requests queue, then let replies through one at a time with sent() and inTurn().
 */
package com.fenrivik.i3dspace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.Wait;
import com.fenrivik.i3dspace.adapter.ProductPagerAdapter;
import com.fenrivik.i3dspace.constant.ActivityConstant;
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.entity.Category;
import com.fenrivik.i3dspace.entity.User;
import com.fenrivik.i3dspace.json.ParseLogin;

import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: categories, stroll, topics, product detail, comments and brands. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogueJobsTest {
	/**
	 * Lets downloads a test started end before the next test begins.
	 */
	@After
	public void finishDownloads() {
		Wait.downloads();
	}


	@Before
	public void setUp() {
		// No screen is built here: each test builds its own MainActivity with main(), after an
		// optional login, so a login done first is already in AppConstant.user when the screen is
		// made.
		server.Backend.start();
		AppConstant.user = null;
		RuntimeEnvironment.getApplication().getSharedPreferences("appInfo", 0).edit().putBoolean("v1.2", false).commit();
	}

	// 1. first-level categories, then a second-level grid; a second-level cell opens its products
	@Test
	public void categoriesAndSecondLevelGrid() throws Exception {
		MainActivity main = main();
		// Tab 1 is the category tab; its first category's subcategories show in the second-level
		// grid.
		tab(main, 1);
		Wait.until(() -> texts(main).contains("T恤"));
		assertTrue(texts(main).containsAll(List.of("上装", "下装", "配饰", "衬衫")));
		// imgTwos puts the second category's subcategories in place of the first's.
		main.findViewById(R.id.imgTwos).performClick();
		Wait.until(() -> texts(main).contains("裙装"));
		assertTrue(texts(main).contains("裤装"));
		assertFalse(texts(main).contains("T恤"));
		// The first cell of the second-level grid opens TopicProductsActivity as type category,
		// with that subcategory's id.
		main.findViewById(R.id.classifygirdly).findViewById(R.id.imgOne).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(TopicProductsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("category", intent.getStringExtra("type"));
		assertEquals("21", intent.getStringExtra("topicId"));
	}

	// 2. one category's products (T恤: 9) in the waterfall; pulling up loads the next page
	@Test
	public void categoryWaterfallPages() throws Exception {
		TopicProductsActivity products = categoryProducts(main());
		assertEquals("T恤", ((TextView) products.findViewById(R.id.topic_products_title)).getText().toString());
		// The first tile found in the view tree carries the first product's price.
		assertEquals("￥69.00", ((TextView) byId(products, R.id.stroll_hot_item_price).get(0)).getText().toString());
		View pullView = products.findViewById(R.id.waterfall_pullview);
		// A page holds 8 tiles and T恤 has 9, so pulling up adds the ninth; pulling down brings
		// back the first 8.
		pull(pullView, -400);
		Wait.until(() -> byId(products, R.id.stroll_hot_item_price).size() == 9);
		// pulling down reloads the first page
		pull(pullView, 400);
		Wait.until(() -> byId(products, R.id.stroll_hot_item_price).size() == 8);
	}

	// 3. the recommended grid: the first cell opens the first recommended topic
	@Test
	public void recommendedHeaderGrid() throws Exception {
		MainActivity main = main();
		tab(main, 1);
		Wait.until(() -> texts(main).contains("春日上新"));
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gridView1);
		// Four recommended topics fill the grid.
		assertEquals(4, grid.getCount());
		// a finger on the first cell's picture
		tap(main, () -> grid.getChildAt(0).findViewById(R.id.imgOne));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("topic", intent.getStringExtra("type"));
		assertEquals("4", intent.getStringExtra("topicId"));
		// The fourth cell opens topic 7, whose page is then built and must show a full first page
		// of 8.
		tap(main, () -> grid.getChildAt(3));
		intent = shadowOf(main).getNextStartedActivity();
		assertEquals("7", intent.getStringExtra("topicId"));
		TopicProductsActivity topic = Robolectric.buildActivity(TopicProductsActivity.class, intent).setup().get();
		Wait.until(() -> byId(topic, R.id.stroll_hot_item_price).size() == 8);
		assertEquals("连衣裙", ((TextView) topic.findViewById(R.id.topic_products_title)).getText().toString());
	}

	// 4. typing searches categories; clearing restores the lists
	@Test
	public void searchCategories() throws Exception {
		MainActivity main = main();
		tab(main, 1);
		Wait.until(() -> texts(main).contains("T恤"));
		EditText search = (EditText) main.findViewById(R.id.edit_search);
		ListView results = (ListView) main.findViewById(R.id.edittextListview);
		// The one-character query matches four categories; both the result list and the category
		// lists change to the matches.
		search.setText("装");
		Wait.until(() -> results.getAdapter() != null && results.getAdapter().getCount() == 4);
		Wait.until(() -> texts(main).contains("裙装"));
		assertFalse(texts(main).contains("T恤"));
		assertTrue(texts(main).containsAll(List.of("上装", "下装", "裤装")));
		assertEquals(View.VISIBLE, main.findViewById(R.id.bntqingchu).getVisibility());
		// The third result opens category 21, the same id the grid cell gave.
		results.getChildAt(2).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("category", intent.getStringExtra("type"));
		assertEquals("21", intent.getStringExtra("topicId"));
		main.findViewById(R.id.bntqingchu).performClick();
		// The condition is already true, so this call only lets queued work run before the checks.
		Wait.until(() -> true);
		// The clear button empties the box, hides the result list and itself, and the full
		// category lists come back.
		assertEquals("", search.getText().toString());
		assertEquals(View.GONE, results.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.bntqingchu).getVisibility());
		assertTrue(texts(main).contains("T恤"));
	}

	// 5. hot products on the Stroll tab
	@Test
	public void strollHotProducts() throws Exception {
		MainActivity main = main();
		tab(main, 2);
		// Tab 2 is stroll; its hot list shows 8 per page, so one pull up makes 16.
		Wait.until(() -> byId(main, R.id.stroll_hot_item_price).size() == 8);
		pull(main.findViewById(R.id.waterfall_pullview), -400);
		Wait.until(() -> byId(main, R.id.stroll_hot_item_price).size() == 16);
	}

	// 6. the topic list, and each topic page: templates 0-5 and the plain waterfall
	@Test
	public void topicsInEachTemplate() throws Exception {
		MainActivity main = main();
		tab(main, 2);
		AdapterView<?> strollTabs = (AdapterView<?>) main.findViewById(R.id.stroll_tab_grid);
		// The second stroll tab is the topic list.
		strollTabs.performItemClick(strollTabs.getChildAt(1), 1, 1);
		Wait.until(() -> texts(main).contains("春日上新"));
		ListView list = (ListView) main.findViewById(R.id.fragment_pull_list);
		// Header rows come first in the adapter, so index first + i is the i-th topic card.
		int first = list.getHeaderViewsCount();
		// topics of templates 0-5, then one of template 6 (the plain waterfall)
		String[] titles = { "春日上新", "通勤衬衫", "牛仔裤专场", "连衣裙", "帽子搭配", "一周穿搭", "小个子穿搭" };
		String[] pages = { "topicOneFragment", "topicTwoFragment", "topicThreeFragment", "topicFourFragment",
				"topicFiveFragment", "topicSixFragment", "productsWaterFallFragment" };
		for (int i = 0; i < titles.length; i++) {
			// getView makes a new card for each row instead of reading a laid-out child, so rows
			// below the screen can be reached too.
			View card = list.getAdapter().getView(first + i, null, list);
			card.findViewById(R.id.brand_zhuantiimg).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(titles[i], intent.getStringExtra("title"));
			TopicProductsActivity topic = Robolectric.buildActivity(TopicProductsActivity.class, intent).setup().get();
			Wait.until(() -> texts(topic).stream().anyMatch(t -> t.startsWith("￥")));
			// Each template puts its page under its own fragment tag, matched by position in
			// pages.
			assertNotNull(topic.getSupportFragmentManager().findFragmentByTag(pages[i]));
			assertTrue(texts(topic).contains(titles[i]));
		}
	}

	// 7. product detail from a category tile, with its comments; swiping shows the list it came from
	@Test
	public void productDetailSwipesWithComments() throws Exception {
		// detail(main, 0) opens the first T恤 tile's product. The pager shows that product first,
		// so the next product in the list, 米色T恤 13, appears only after moving to page 1.
		ProductsDetailActivity detail = detail(main(), 0);
		Wait.until(() -> texts(detail).contains("版型很好"));
		assertTrue(texts(detail).containsAll(List.of("黑色T恤 1", "￥69.00", "颜色很正")));
		assertFalse(texts(detail).contains("米色T恤 13"));
		ViewPager pager = (ViewPager) detail.findViewById(R.id.products_pagers);
		pager.setCurrentItem(1);
		Wait.until(() -> texts(detail).contains("米色T恤 13"));
	}

	// 8. buy: the shop link opens in the in-app web screen
	@Test
	public void buyOpensTheShopLink() throws Exception {
		ProductsDetailActivity detail = detail(main(), 0);
		View page = page(detail, 1);
		// The buy link comes with the product's detail reply, held in the shared productsFragment
		// list, so the click waits for it.
		Wait.until(() -> ActivityConstant.productsFragment.get(0).getTaobaoUrl() != null);
		page.findViewById(R.id.to_buy).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		// The link goes to WebActivity in the url extra, and its WebView loads exactly that.
		assertEquals("http://127.0.0.1:8630/app/buy.html", intent.getStringExtra("url"));
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		assertEquals("http://127.0.0.1:8630/app/buy.html", shadowOf((WebView) web.findViewById(R.id.activity_web_webview)).getLastLoadedUrl());
	}

	// 9. collect a product; reopened from 我的 → 收藏 it shows collected and is uncollected; Mine's list follows
	@Test
	public void collectAndUncollect() throws Exception {
		// A new account is registered and logged in straight through the backend and the app's
		// parser, so the Mine collection starts empty. pwd is sent in the same form login() uses.
		String email = "c" + System.nanoTime() + "@i3d.com", pwd = "e10adc3949ba59abbe56e057f20f883e";
		server("method=user.register&user_type=local&user_identifier=" + email + "&user_pwd=" + pwd + "&nick=c");
		ParseLogin.parseLogin(null, server("method=user.login&user_type=local&user_identifier=" + email + "&user_pwd=" + pwd));
		String uid = AppConstant.user.getId();
		MainActivity main = main();
		tab(main, 4);
		Wait.until(() -> main.mineFragment.getView() != null && main.mineFragment.getView().findViewById(R.id.waterfall_scroll) != null);
		View mine = main.mineFragment.getView();
		// Mine's collection is empty before collecting.
		assertEquals(0, AccountJobsTest.items(mine, R.id.waterfall_scroll));
		// The second tile, index 1, is product 13, which starts uncollected for this user.
		ProductsDetailActivity detail = detail(main, 1);
		Wait.until(() -> "0".equals(ActivityConstant.productsFragment.get(0).getCollectStatus()));
		AdapterView<?> tabs = (AdapterView<?>) page(detail, 13).findViewById(R.id.product_tabs);
		// The third product tab toggles collecting. The backend then reports is_collected 1 for
		// this user, and Mine's list grows to one.
		tabs.performItemClick(tabs.getChildAt(2), 2, 2);
		Wait.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server("method=goods.get_detail&id=13&user_id=" + uid).contains("\"is_collected\":\"1\""));
		Wait.until(() -> AccountJobsTest.items(mine, R.id.waterfall_scroll) == 1);
		// opened again from 我的 → 收藏: collected, so the tap uncollects it
		clickable(mine.findViewById(R.id.stroll_hot_item_price)).performClick();
		ProductsDetailActivity again = Robolectric.buildActivity(ProductsDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		Wait.until(() -> ActivityConstant.productsFragment.get(0).getTaobaoUrl() != null);
		assertEquals("1", ActivityConstant.productsFragment.get(0).getCollectStatus());
		AdapterView<?> tabsAgain = (AdapterView<?>) page(again, 13).findViewById(R.id.product_tabs);
		tabsAgain.performItemClick(tabsAgain.getChildAt(2), 2, 2);
		Wait.until(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		// Uncollecting is checked the same way: backend flag back to 0 and Mine's list empty.
		assertTrue(server("method=goods.get_detail&id=13&user_id=" + uid).contains("\"is_collected\":\"0\""));
		Wait.until(() -> AccountJobsTest.items(mine, R.id.waterfall_scroll) == 0);
	}

	// 10. share the product's picture: the share panel is added to the screen with the picture
	@Test
	public void shareProductPicture() throws Exception {
		ProductsDetailActivity detail = detail(main(), 0);
		View page = page(detail, 1);
		ImageView image = (ImageView) page.findViewById(R.id.productImage_url);
		Wait.until(() -> image.getDrawable() != null);
		AdapterView<?> tabs = (AdapterView<?>) page.findViewById(R.id.product_tabs);
		// The second product tab adds the share fragment over the detail screen.
		tabs.performItemClick(tabs.getChildAt(1), 1, 1);
		ShareFragment share = (ShareFragment) detail.getSupportFragmentManager().findFragmentByTag("shareFragment");
		assertNotNull(share);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.grid_share).getVisibility());
		assertTrue(texts(detail).containsAll(List.of("新浪微博", "腾讯微博")));
		// With native graphics the bitmap has a real size, so the width of the shared picture can
		// be checked.
		assertEquals(320, ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.share_image)).getDrawable()).getBitmap().getWidth());
		// both services from the product's detail; the panel stays
		FittingRoomJobsTest.tapBothWeiboServices(detail);
		assertTrue(detail.findViewById(R.id.grid_share).isShown());
	}

	// 11. comments on a product: read, send button only with text, add
	@Test
	public void commentOnProduct() throws Exception {
		login();
		ProductsDetailActivity detail = detail(main(), 0);
		AdapterView<?> tabs = (AdapterView<?>) page(detail, 1).findViewById(R.id.product_tabs);
		// The fourth tab starts CommentsActivity for this product.
		tabs.performItemClick(tabs.getChildAt(3), 3, 3);
		Intent intent = shadowOf(detail).getNextStartedActivity();
		CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
		Wait.until(() -> texts(comments).contains("版型很好"));
		View send = comments.findViewById(R.id.comments_complete);
		// The send button stays hidden while the box is empty and shows once it has text.
		assertEquals(View.GONE, send.getVisibility());
		// nanoTime makes each run's comment unique, so finding it proves this run's post landed.
		String text = "好穿" + System.nanoTime();
		((EditText) comments.findViewById(R.id.comments_edit)).setText(text);
		assertEquals(View.VISIBLE, send.getVisibility());
		send.performClick();
		Wait.until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// the box is emptied and the list reloaded with the new comment
		Wait.until(() -> texts(comments).contains(text));
		assertEquals("", ((EditText) comments.findViewById(R.id.comments_edit)).getText().toString());
		assertEquals(View.GONE, send.getVisibility());
		// back reloads the product's comments
		comments.findViewById(R.id.comments_back).performClick();
		Intent back = shadowOf(comments).getNextStartedActivity();
		// Back starts the detail again with onNewIntent extra 3; the test hands that Intent to
		// detail.onNewIntent, which reloads the comments.
		assertEquals(3, back.getIntExtra("onNewIntent", -1));
		detail.onNewIntent(back);
		Wait.until(() -> texts(detail).contains(text));
	}

	// 11. comments on a daren show
	@Test
	public void commentOnDarenShow() throws Exception {
		login();
		MainActivity main = main();
		darenShows(main);
		// The comment icon of the first daren card opens CommentsActivity for a suit.
		byId(main, R.id.stroll_img_ping).get(0).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("suit", intent.getStringExtra("type"));
		CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
		String text = "搭得好" + System.nanoTime();
		((EditText) comments.findViewById(R.id.comments_edit)).setText(text);
		comments.findViewById(R.id.comments_complete).performClick();
		Wait.until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		Wait.until(() -> texts(comments).contains(text));
		// The backend's comment list for that suit id holds the new text.
		assertTrue(server("method=comment.get_list&object_type=suit&object_id=" + intent.getStringExtra("id")).contains(text));
	}

	// 12. a brand's room: its topics open a topic page; follow and unfollow
	@Test
	public void brandRoomTopicsAndFollow() throws Exception {
		login();
		// brandRoom gives brand 1 with guanzhu_zhuangtai 0, so the room starts unfollowed.
		BrandRoomActivity room = Robolectric.buildActivity(BrandRoomActivity.class, brandRoom()).setup().get();
		Wait.until(() -> texts(room).contains("品牌1 新品3"));
		assertTrue(texts(room).containsAll(List.of("品牌1，简约舒适", "加关注", "品牌1 新品1", "品牌1 新品2")));
		// The second topic image opens that topic with template 2.
		byId(room, R.id.brand_room_img1).get(1).performClick();
		Intent intent = shadowOf(room).getNextStartedActivity();
		assertEquals("品牌1 新品2", intent.getStringExtra("title"));
		assertEquals(2, intent.getIntExtra("temple", -1));
		TopicProductsActivity topic = Robolectric.buildActivity(TopicProductsActivity.class, intent).setup().get();
		Wait.until(() -> texts(topic).stream().anyMatch(t -> t.startsWith("￥")));
		TextView follow = (TextView) room.findViewById(R.id.brand_room_guanzhuText);
		follow.performClick();
		Wait.until(() -> "添加关注成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("取消关注", follow.getText().toString());
		assertTrue(server("method=brand.get_list&list_type=collected&user_id=25").contains("\"name\":\"品牌1\""));
		follow.performClick();
		Wait.until(() -> "取消关注成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("加关注", follow.getText().toString());
		assertFalse(server("method=brand.get_list&list_type=collected&user_id=25").contains("\"name\":\"品牌1\""));
		// a follow tapped before the room's topics have come
		Socket hold = Wait.holdServer();
		BrandRoomActivity early = Robolectric.buildActivity(BrandRoomActivity.class, brandRoom()).setup().get();
		TextView earlyFollow = (TextView) early.findViewById(R.id.brand_room_guanzhuText);
		earlyFollow.performClick();
		assertEquals("取消关注", earlyFollow.getText().toString());
		Wait.release(hold);
		// After release both the follow and the topics arrive.
		Wait.until(() -> "添加关注成功！".equals(ShadowToast.getTextOfLatestToast()) && texts(early).contains("品牌1 新品3"));
		earlyFollow.performClick();
		Wait.until(() -> "取消关注成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---- checks, branches and error paths ----

	// the buy link checks
	@Test
	public void buyLinkChecks() throws Exception {
		ProductsDetailActivity detail = detail(main(), 0);
		View buy = page(detail, 1).findViewById(R.id.to_buy);
		Wait.until(() -> ActivityConstant.productsFragment.get(0).getTaobaoUrl() != null);
		// A link that is only a space counts as missing; one without a web scheme is refused.
		// Neither starts a screen.
		ActivityConstant.productsFragment.get(0).setTaobaoUrl(" ");
		buy.performClick();
		assertEquals("没有购买链接", ShadowToast.getTextOfLatestToast());
		ActivityConstant.productsFragment.get(0).setTaobaoUrl("www.example.com/buy");
		buy.performClick();
		assertEquals("不是网页地址", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	// not logged in: collect, comment and follow lead to login; a server refusal shows the failure
	@Test
	public void loginGatesAndRefusals() throws Exception {
		MainActivity main = main();
		ProductsDetailActivity detail = detail(main, 0);
		AdapterView<?> tabs = (AdapterView<?>) page(detail, 1).findViewById(R.id.product_tabs);
		// With no user, the collect tab starts LoginActivity instead of sending anything.
		tabs.performItemClick(tabs.getChildAt(2), 2, 2);
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		// CommentsActivity is built straight from an Intent for goods 1.
		Intent intent = new Intent(main, CommentsActivity.class).putExtra("type", "goods").putExtra("id", "1");
		CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
		((EditText) comments.findViewById(R.id.comments_edit)).setText("不错");
		comments.findViewById(R.id.comments_complete).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(comments).getNextStartedActivity().getComponent().getClassName());
		assertEquals("请您先登录", ShadowToast.getTextOfLatestToast());

		BrandRoomActivity room = Robolectric.buildActivity(BrandRoomActivity.class, brandRoom()).setup().get();
		room.findViewById(R.id.brand_room_guanzhuText).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
		// The follow label stays as it was when login is required.
		assertEquals("加关注", ((TextView) room.findViewById(R.id.brand_room_guanzhuText)).getText().toString());

		darenShows(main);
		byId(main, R.id.stroll_img_ping).get(0).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// a user the server does not know: it refuses
		AppConstant.user = new User("999", "nobody", "", "0");
		AppConstant.user.setDaren("0");
		tabs.performItemClick(tabs.getChildAt(2), 2, 2);
		Wait.until(() -> "收藏失败".equals(ShadowToast.getTextOfLatestToast()));
		comments.findViewById(R.id.comments_complete).performClick();
		Wait.until(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	// a blank search sends nothing and keeps the lists; tapping the overlay closes it
	@Test
	public void blankSearchKeepsTheLists() throws Exception {
		MainActivity main = main();
		tab(main, 1);
		Wait.until(() -> texts(main).contains("T恤"));
		EditText search = (EditText) main.findViewById(R.id.edit_search);
		// A query of spaces only sets no adapter and hides the clear button, while the overlay
		// shows.
		search.setText("   ");
		Wait.until(() -> true);
		assertNull(((ListView) main.findViewById(R.id.edittextListview)).getAdapter());
		assertEquals(View.GONE, main.findViewById(R.id.bntqingchu).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.edittext_bg).getVisibility());
		assertTrue(texts(main).contains("T恤"));
		// Tapping the overlay hides it.
		main.findViewById(R.id.edittext_bg).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.edittext_bg).getVisibility());
		// a search with no match shows an empty list
		search.setText("没有这个");
		ListView results = (ListView) main.findViewById(R.id.edittextListview);
		// A query that matches nothing does set an adapter, with zero rows.
		Wait.until(() -> results.getAdapter() != null);
		assertEquals(0, results.getAdapter().getCount());
	}

	// a category tapped while the first one's subcategories are still coming: each gets its own
	@Test
	public void subcategoriesGoToTheCategoryAskedFor() throws Exception {
		MainActivity main = main();
		// The first hold keeps the categories reply; sent() lets that request reach the backend
		// before the second hold, so the first category's subcategory request queues behind it.
		Socket first = Wait.holdServer();
		tab(main, 1);
		sent();
		Socket second = Wait.holdServer();
		// the categories come; the first one's subcategories wait
		Wait.release(first);
		sent();
		Wait.until(() -> texts(main).contains("上装"));
		// The second category is asked for while the first's subcategories are still held, so two
		// subcategory replies wait in order.
		main.findViewById(R.id.imgTwos).performClick();
		sent();
		Wait.release(second);
		// The list has header views, so the wrapped adapter is the one that holds the Category
		// items.
		ListAdapter categories = ((HeaderViewListAdapter) ((ListView) main.findViewById(R.id.expandableListView1)).getAdapter()).getWrappedAdapter();
		Wait.until(() -> ((Category) categories.getItem(0)).getSecondCategories() != null
				&& ((Category) categories.getItem(1)).getSecondCategories() != null);
		// Each Category gets its own reply: T恤 under the first, 裤装 under the second, not either
		// reply twice.
		assertEquals("T恤", ((Category) categories.getItem(0)).getSecondCategories().get(0).getName());
		assertEquals("裤装", ((Category) categories.getItem(1)).getSecondCategories().get(0).getName());
		// The grid shows the category tapped last.
		Wait.until(() -> texts(main).contains("裙装"));
		assertFalse(texts(main).contains("T恤"));
	}

	// a topic page of each template: an empty first page, and a pull up before the first page has come
	@Test
	public void topicPagesEmptyOrPulledBeforeTheirFirstPage() throws Exception {
		// Templates 0 to 5 and -1, the plain waterfall.
		int[] temples = { 0, 1, 2, 3, 4, 5, -1 };
		List<TopicProductsActivity> empties = new ArrayList<TopicProductsActivity>();
		for (int temple : temples) {
			// Category 999 has no products, so every first page comes back empty: shown() gives 0,
			// not the -1 of a page still waiting.
			empties.add(topicPage("999", temple).setup().get());
		}
		Wait.served();
		for (TopicProductsActivity empty : empties) {
			assertEquals(0, shown(empty));
		}
		// With the backend held, each page's first request is still waiting when the pull up is
		// made; after release every page shows products.
		Socket hold = Wait.holdServer();
		List<TopicProductsActivity> pages = new ArrayList<TopicProductsActivity>();
		for (int temple : temples) {
			TopicProductsActivity page = topicPage("1", temple).setup().get();
			sent();
			pull(pullView(page), -400);
			pages.add(page);
		}
		Wait.release(hold);
		Wait.served();
		for (TopicProductsActivity page : pages) {
			assertTrue(shown(page) > 0);
		}
	}

	// a topic page made again after paging shows its first page again
	@Test
	public void topicPagesMadeAgainStartFromTheirFirstPage() throws Exception {
		for (int temple : new int[] { 0, 1, 2, 3, 4, 5, -1 }) {
			TopicProductsActivity page = topicPage("1", temple).setup().get();
			Wait.until(() -> shown(page) > 0);
			int first = shown(page);
			// two pages on: start_index 16, the last two products of 上装
			for (int i = 0; i < 2; i++) {
				int before = shown(page);
				pull(pullView(page), -400);
				Wait.until(() -> shown(page) > before);
			}
			FragmentManager fragments = page.getSupportFragmentManager();
			Fragment fragment = fragments.findFragmentById(R.id.topic_products_content);
			// Detaching and attaching the content fragment destroys its view and makes it again
			// without a new activity; the count must return to the first page's.
			fragments.beginTransaction().detach(fragment).commit();
			// executePendingTransactions runs each commit at once, so the detach is done before
			// the attach.
			fragments.executePendingTransactions();
			fragments.beginTransaction().attach(fragment).commit();
			fragments.executePendingTransactions();
			Wait.served();
			assertEquals(first, shown(page));
		}
	}

	// pulls made before the last reply came: each page goes where it was asked for
	@Test
	public void pagesAskedForOneAfterAnother() throws Exception {
		// the waterfall: a refresh, then the next page; then two next pages at once (上装: 18 products)
		TopicProductsActivity waterfall = topicPage("1", -1).setup().get();
		// The waterfall shows 8 per page.
		Wait.until(() -> shown(waterfall) == 8);
		View pull = pullView(waterfall);
		// A refresh and a next-page pull made before either reply: the refresh reply comes first,
		// then the next page, giving 16.
		inTurn(() -> pull(pull, 400), () -> pull(pull, -400));
		assertEquals(16, shown(waterfall));
		pull(pull, 400);
		Wait.served();
		assertEquals(8, shown(waterfall));
		// Two next-page pulls before either reply: 8 + 8 + the last 2 of 18 make 18, so each reply
		// fills the page it asked for rather than the same page twice.
		inTurn(() -> pull(pull, -400), () -> pull(pull, -400));
		assertEquals(18, shown(waterfall));
		// a topic of five in its head: a refresh, then the next page
		TopicProductsActivity four = topicPage("1", 3).setup().get();
		Wait.until(() -> shown(four) > 0);
		pull(pullView(four), -400);
		Wait.until(() -> shown(four) > 2);
		int twoPages = shown(four);
		// A refresh followed by a next page ends with the same count that two pages had.
		inTurn(() -> pull(pullView(four), 400), () -> pull(pullView(four), -400));
		assertEquals(twoPages, shown(four));
	}

	// a topic page and a product detail made again by the system: one page, whose tabs work
	@Test
	public void pagesMadeAgainBySystem() throws Exception {
		ActivityController<TopicProductsActivity> topic = topicPage("1", 0).setup();
		Wait.until(() -> shown(topic.get()) > 0);
		topic.recreate();
		Wait.until(() -> shown(topic.get()) > 0);
		// After recreate the content holds one child, so the page fragment is not added twice.
		assertEquals(1, ((ViewGroup) topic.get().findViewById(R.id.topic_products_content)).getChildCount());

		login();
		ProductsDetailActivity detail = detail(main(), 0);
		Wait.until(() -> ActivityConstant.productsFragment.get(0).getTaobaoUrl() != null);
		// A second detail is built from the first one's Intent and recreated; its tabs are used
		// after that.
		ActivityController<ProductsDetailActivity> again = Robolectric.buildActivity(ProductsDetailActivity.class, detail.getIntent()).setup();
		again.recreate();
		Wait.until(() -> true);
		AdapterView<?> tabs = (AdapterView<?>) again.get().findViewById(R.id.product_tabs);
		// 25 has it collected
		tabs.performItemClick(tabs.getChildAt(2), 2, 2);
		Wait.until(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		tabs.performItemClick(tabs.getChildAt(2), 2, 2);
		Wait.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---- helpers ----

	/** Gives the request just made the time to reach the held server, so the next one queues after it. */
	private static void sent() throws InterruptedException {
		Thread.sleep(300);
	}

	/**
	 * Each step's request goes out before any reply is handled; the server answers them in turn,
	 * each reply reaching the screen before the next, and then the screen handles them.
	 */
	private static void inTurn(Runnable... steps) throws Exception {
		// Each step gets its own hold taken just before it runs, so its request waits behind that
		// hold. Holds are released in the order taken, with a pause after each, so replies come in
		// request order; Wait.served then waits until all are handled.
		List<Socket> holds = new ArrayList<Socket>();
		for (Runnable step : steps) {
			holds.add(Wait.holdServer());
			step.run();
			sent();
		}
		for (Socket hold : holds) {
			Wait.release(hold);
			sent();
		}
		Wait.served();
	}

	/** A topic page of a template (-1: the plain waterfall) for the products of a category. */
	private static ActivityController<TopicProductsActivity> topicPage(String categoryId, int temple) {
		// Type category and the title 上装 are fixed; only the id and template change. The
		// controller is returned unbuilt, so callers call setup() themselves.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicProductsActivity.class).putExtra("type", "category")
				.putExtra("topicId", categoryId).putExtra("title", "上装").putExtra("temple", temple);
		return Robolectric.buildActivity(TopicProductsActivity.class, intent);
	}

	/** The products a topic page shows: list rows, or waterfall tiles; -1 before its first page. */
	private static int shown(TopicProductsActivity page) {
		// Layout first, so the waterfall has made its columns before they are counted.
		layout(page);
		View content = page.findViewById(R.id.topic_products_content);
		ListView list = (ListView) content.findViewById(R.id.fragment_pull_list);
		// List pages count adapter items, unwrapping a header adapter first; a list with no
		// adapter yet has no first page and gives -1.
		if (list != null) {
			ListAdapter adapter = list.getAdapter();
			if (adapter instanceof HeaderViewListAdapter) {
				adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			}
			return adapter == null ? -1 : adapter.getCount();
		}
		// Otherwise tiles are counted in the waterfall columns, or in stroll_special_3_container
		// when the page has no waterfall.
		return AccountJobsTest.items(content, content.findViewById(R.id.waterfall_scroll) != null ? R.id.waterfall_scroll : R.id.stroll_special_3_container);
	}

	private static View pullView(TopicProductsActivity page) {
		return pullView(page.findViewById(R.id.topic_products_content));
	}

	/** The pull view of a list, whichever layout it has. */
	static View pullView(View content) {
		// The ids are tried in this order and the first found is returned, covering list,
		// waterfall, special scroll and Mine's shares waterfall.
		for (int id : new int[] { R.id.fragment_list_pullview, R.id.waterfall_pullview, R.id.stroll_special_3_scroll, R.id.waterfall_pullview_mine_share }) {
			if (content.findViewById(id) != null) {
				return content.findViewById(id);
			}
		}
		throw new AssertionError("no pull view");
	}

	/** MainActivity → Category tab → T恤 → its waterfall. */
	private static TopicProductsActivity categoryProducts(MainActivity main) {
		tab(main, 1);
		Wait.until(() -> texts(main).contains("T恤"));
		main.findViewById(R.id.classifygirdly).findViewById(R.id.imgOne).performClick();
		TopicProductsActivity products = Robolectric.buildActivity(TopicProductsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// A full first page is 8 tiles.
		Wait.until(() -> byId(products, R.id.stroll_hot_item_price).size() == 8);
		return products;
	}

	/** The T恤 waterfall's tile at index (column by column) → product detail. */
	private static ProductsDetailActivity detail(MainActivity main, int index) {
		TopicProductsActivity products = categoryProducts(main);
		// Prices are found in tree order, column by column, and the click goes to the nearest
		// ancestor with a listener.
		clickable(byId(products, R.id.stroll_hot_item_price).get(index)).performClick();
		Intent next = shadowOf(products).getNextStartedActivity();
		assertEquals(ProductsDetailActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ProductsDetailActivity.class, next).setup().get();
	}

	/** MainActivity → Daren tab → 达人秀, until its cards show. */
	private static void darenShows(MainActivity main) {
		// Tab 3 is daren; its first inner tab is the show list.
		tab(main, 3);
		AdapterView<?> tabs = (AdapterView<?>) main.findViewById(R.id.daren_tab_grid);
		tabs.performItemClick(tabs.getChildAt(0), 0, 0);
		Wait.until(() -> byId(main, R.id.stroll_img_ping).size() > 0);
	}

	/** The detail page of a product. */
	private static View page(ProductsDetailActivity detail, int productId) {
		// Looks up the product's fragment in ProductPagerAdapter's static productFragments by
		// product id, then calls get() on that entry; an id with no entry throws.
		Wait.until(() -> true);
		return ProductPagerAdapter.productFragments.get(productId).get().getView();
	}

	private static Intent brandRoom() {
		// Extras for brand 1 with guanzhu_zhuangtai and guanzhu_renshu 0; the intro text is what
		// the room shows.
		return new Intent(RuntimeEnvironment.getApplication(), BrandRoomActivity.class).putExtra("pinpai", 1)
				.putExtra("pinpai_url", "http://127.0.0.1:8630/images/logo.png").putExtra("intro", "品牌1，简约舒适")
				.putExtra("pin_url", "http://127.0.0.1:8630/images/brand.png").putExtra("guanzhu_zhuangtai", 0)
				.putExtra("guanzhu_renshu", 0);
	}

	/** Logs in test@i3d.com: the server's login reply read by the app's parser. */
	private static void login() throws Exception {
		// ParseLogin is given a null first argument and fills AppConstant.user with no screen
		// involved; id 25 is the user later server() checks ask about.
		ParseLogin.parseLogin(null, server("method=user.login&user_type=local&user_identifier=test@i3d.com&user_pwd=e10adc3949ba59abbe56e057f20f883e"));
		assertEquals("25", AppConstant.user.getId());
	}

	/** A request straight to the replacement server, to see what its later replies say. */
	static String server(String query) throws Exception {
		// The whole reply is read as UTF-8 text and the stream is closed by try-with-resources; a
		// failed request throws and fails the test.
		try (InputStream in = new URL("http://127.0.0.1:8630/api?" + query).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static MainActivity main() {
		// Waits for init data, then idles 4000 ms more before the tabs are used.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Wait.until(() -> AppConstant.appInitData != null);
		Wait.idleFor(4000);
		return main;
	}

	/**
	 * Positions as the tests use them: 1 category, 2 stroll, 3 daren, 4 Mine.
	 */
	private static void tab(MainActivity main, int index) {
		AdapterView<?> tabs = (AdapterView<?>) main.findViewById(R.id.main_tabs_grid);
		tabs.performItemClick(tabs.getChildAt(index), index, index);
		Wait.until(() -> true);
	}

	/** A finger pull on a PullToRefreshView: dy < 0 pulls up (next page), dy > 0 pulls down. */
	static void pull(View pullView, int dy) {
		// The pull view's second child is the scrolling content. It is scrolled to its end for an
		// up pull or to its top for a down pull, so the pull view sees the edge reached.
		View content = ((ViewGroup) pullView).getChildAt(1);
		content.scrollTo(0, dy < 0 ? 100000 : 0);
		if (content instanceof ListView) {
			ListView list = (ListView) content;
			// A ListView is moved by selection instead, and the window is laid out at 480 by 800
			// so its rows and position update.
			list.setSelection(dy < 0 ? list.getCount() - 1 : 0);
			View root = pullView.getRootView();
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
		}
		long t = SystemClock.uptimeMillis();
		// The touch starts at y 400 and moves a quarter of dy, then all of it: dy -400 ends at 0
		// and dy 400 ends at 800.
		int y = 400;
		pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y + dy / 4, 0));
		pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
		pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y + dy, 0));
	}

	/** A finger tap on the middle of a view of the screen. */
	private static void tap(Activity activity, Supplier<View> of) {
		// Layout first, so the view has a size and a place. The touch goes to its centre in window
		// coordinates through the decor view, with UP 50 ms after DOWN, then one second of idling
		// lets the tap's work run.
		layout(activity);
		View view = of.get();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		View root = activity.getWindow().getDecorView();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		Wait.idleFor(1000);
	}

	private static View clickable(View view) {
		// Climbs parents to the first view with a click listener. At the root getParent is not a
		// View, so the cast fails if no listener is found.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		return view;
	}

	private static List<View> byId(Activity activity, int id) {
		// Depth-first from the decor view, so views come in tree order.
		List<View> out = new ArrayList<View>();
		find(activity.getWindow().getDecorView(), id, out);
		return out;
	}

	private static void find(View view, int id, List<View> out) {
		// A view that is not VISIBLE hides its whole subtree, so the search stops there.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view.getId() == id) {
			out.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), id, out);
			}
		}
	}

	private static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		// Lays out first, then gathers the non-empty text of every visible TextView, EditText
		// included.
		layout(activity);
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Lays the screen out as a frame would (lists make their rows then). */
	private static void layout(Activity activity) {
		View root = activity.getWindow().getDecorView();
		// The 480 by 800 size matches the one pull() uses for lists.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}
}
