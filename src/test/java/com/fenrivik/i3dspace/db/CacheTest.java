/*
 * Robolectric tests of the local stores: the cache of server replies keyed by request, the try-on
 * history of products, and HttpUtil answering from that cache when the server cannot be reached.
 * Replies come to a main-looper Handler as message objects, which the test collects in arrival
 * order.
 */
package com.fenrivik.i3dspace.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenrivik.i3dspace.Wait;
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.constant.HttpParamsConstant;
import com.fenrivik.i3dspace.entity.LocalJsonString;
import com.fenrivik.i3dspace.entity.Product;
import com.fenrivik.i3dspace.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reply cache, the try-on history, and HttpPostThread falling back on the cache. */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {

	@Test
	public void replyCacheUpsertsAndMisses() {
		// The key gets nanoTime so it matches no row written elsewhere; inserting it twice keeps
		// one row with the newer reply, and a missing key gives the offline-mode text, not null.
		LocalJsonStringDBAction dba = LocalJsonStringDBAction.getLocalJsonStringDBAction(AppConstant.context);
		String key = "k" + System.nanoTime();
		dba.insertLocalJsonString(new LocalJsonString(key, "{\"ret\":0,\"data\":1}"));
		assertEquals("{\"ret\":0,\"data\":1}", dba.getLocalJsonString(key));
		dba.insertLocalJsonString(new LocalJsonString(key, "{\"ret\":0,\"data\":2}"));
		assertEquals("{\"ret\":0,\"data\":2}", dba.getLocalJsonString(key));
		assertEquals(1, dba.selectLocalJsonString(key).getCount());
		assertEquals("无网络，离线浏览模式", dba.getLocalJsonString(key + "x"));
	}

	@Test
	public void historyIsNewestFirstAtMost100() {
		ProductDBAction dba = ProductDBAction.getProductDBAction(AppConstant.context);
		// 时间在其它记录之后，最近的在前
		long time = 9000000000000L;
		// 101 products with times rising by 1; history keeps 100, newest first, so 900100 (i =
		// 100) leads, with root category 100 % 3 + 1 = 2, and 900099 follows.
		for (int i = 0; i < 101; i++) {
			Product p = new Product(900000 + i, "", "http://h/images/" + i + ".png", "");
			p.setZip3DUrl("http://h/zips/" + i + ".zip");
			p.setRootCategoryId(i % 3 + 1);
			p.setCleanImageUrl("http://h/images/c" + i + ".png");
			p.setLastTime(time + i);
			dba.insertProduct(p);
		}
		ArrayList<Product> history = dba.getHistoryProduct();
		assertEquals(100, history.size());
		Product newest = history.get(0);
		assertEquals(900100, newest.getId());
		assertEquals("http://h/zips/100.zip", newest.getZip3DUrl());
		assertEquals("http://h/images/100.png", newest.getIconUrl());
		assertEquals("http://h/images/c100.png", newest.getCleanImageUrl());
		assertEquals(2, newest.getRootCategoryId());
		assertEquals(900099, history.get(1).getId());
		// 再试穿一次：只更新时间，排到最前，其它字段不变
		Product again = new Product(900005, "", "other.png", "");
		again.setLastTime(time + 200);
		dba.insertProduct(again);
		history = dba.getHistoryProduct();
		assertEquals(900005, history.get(0).getId());
		assertEquals("http://h/images/5.png", history.get(0).getIconUrl());
		assertEquals(900100, history.get(1).getId());
	}

	@Test
	public void offlineRequestGetsTheCachedReply() {
		server.Backend.start();
		List<Object> replies = new ArrayList<Object>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				replies.add(msg.obj);
			}
		};
		// The first request reaches the server started above, and its reply is cached.
		HttpUtil.postHttpResponse(HttpParamsConstant.getGoodListParams("topic", "hot", 0, 8), handler, 10056);
		Wait.until(() -> replies.size() == 1);
		String online = (String) replies.get(0);
		assertTrue(online.startsWith("{\"ret\":0"));
		String url = AppConstant.HttpUrl;
		// Nothing listens on port 1 here, so the same request is answered from the cache with the
		// online reply; finally puts the URL back so later tests reach the server.
		AppConstant.HttpUrl = "http://127.0.0.1:1/api";
		try {
			HttpUtil.postHttpResponse(HttpParamsConstant.getGoodListParams("topic", "hot", 0, 8), handler, 10056);
			Wait.until(() -> replies.size() == 2);
			assertEquals(online, replies.get(1));
			// 没有缓存过的请求
			HttpUtil.postHttpResponse(HttpParamsConstant.getCommentListParams("goods", System.nanoTime(), 0, 1), handler, 10011);
			Wait.until(() -> replies.size() == 3);
			assertEquals("无网络，离线浏览模式", replies.get(2));
		} finally {
			AppConstant.HttpUrl = url;
		}
	}
}
