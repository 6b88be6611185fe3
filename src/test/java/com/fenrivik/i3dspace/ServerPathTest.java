package com.fenrivik.i3dspace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.constant.HttpParamsConstant;
import com.fenrivik.i3dspace.entity.Comment;
import com.fenrivik.i3dspace.entity.Product;
import com.fenrivik.i3dspace.entity.User;
import com.fenrivik.i3dspace.json.ParseComment;
import com.fenrivik.i3dspace.json.ParseLogin;
import com.fenrivik.i3dspace.json.ParseProducts;
import com.fenrivik.i3dspace.json.ParseResponseInfo;
import com.fenrivik.i3dspace.util.ActivityUtil;
import com.fenrivik.i3dspace.util.FileHttpUtil;
import com.fenrivik.i3dspace.util.FileUtil;
import com.fenrivik.i3dspace.util.HttpUtil;
import com.fenrivik.i3dspace.util.MD5Util;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server's rules, reached through the app's own path: HttpParamsConstant, HttpUtil, HttpPostThread, PostUtil, Parse*. */
@RunWith(RobolectricTestRunner.class)
public class ServerPathTest {

	/**
	 * Every reply lands here in arrival order whatever its what; next() hands them out in that
	 * order.
	 */
	List<Object> replies = new ArrayList<Object>();
	int taken;
	Handler handler;

	@Before
	public void start() {
		// AppConstant.user is cleared because login sets it and it is static across tests.
		server.Backend.start();
		AppConstant.user = null;
		// Messages reach this handler only while Wait.until idles the main looper.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				replies.add(msg.obj);
			}
		};
	}

	Object next() {
		Wait.until(() -> replies.size() > taken);
		return replies.get(taken++);
	}

	String post(HashMap<String, Object> params) {
		HttpUtil.postHttpResponse(params, handler, 1);
		return (String) next();
	}

	// 注册一个新用户并登录
	User register(String email, String pwd) throws JSONException {
		assertTrue(ParseResponseInfo.responseSuccessful(post(HttpParamsConstant.getRegisterParams(email, pwd, "新人", ""))));
		HttpUtil.login(email, pwd, "local", handler);
		assertTrue(ParseLogin.parseLogin(null, (String) next()));
		return AppConstant.user;
	}

	@Test
	public void registerThenLogIn() throws JSONException {
		// nanoTime keeps the email unique, since the server rejects a reused email, as shown
		// below.
		String email = "u" + System.nanoTime() + "@i3d.com", pwd = MD5Util.MD5String("abc123");
		User user = register(email, pwd);
		assertEquals("新人", user.getName());
		assertEquals("0", user.getDaren());
		AppConstant.user = null;
		HttpUtil.login(email, MD5Util.MD5String("abc124"), "local", handler);
		String wrong = (String) next();
		assertFalse(ParseResponseInfo.responseSuccessful(wrong));
		// A failed login makes parseLogin throw and leaves the user unset.
		assertThrows(JSONException.class, () -> ParseLogin.parseLogin(null, wrong));
		assertNull(AppConstant.user);
		// 同一邮箱不能再注册
		assertFalse(ParseResponseInfo.responseSuccessful(post(HttpParamsConstant.getRegisterParams(email, pwd, "", ""))));
	}

	@Test
	public void addedCommentIsInTheNextList() throws JSONException {
		User user = register("c" + System.nanoTime() + "@i3d.com", MD5Util.MD5String("123456"));
		String text = "好评" + System.nanoTime();
		// An empty user id is refused.
		assertFalse(ParseResponseInfo.responseSuccessful(post(HttpParamsConstant.getAddCommentParams("", "goods", "3", text))));
		assertTrue(ParseResponseInfo.responseSuccessful(post(HttpParamsConstant.getAddCommentParams(user.getId(), "goods", "3", text))));
		// The new comment is expected at index 0, and only under the "goods" type.
		ArrayList<Comment> comments = ParseComment.parseComments(post(HttpParamsConstant.getCommentListParams("goods", "3", 0, 100)));
		assertEquals(text, comments.get(0).getContent());
		assertEquals("新人", comments.get(0).getUserName());
		for (Comment c : ParseComment.parseComments(post(HttpParamsConstant.getCommentListParams("suit", "3", 0, 100)))) {
			assertFalse(c.getContent().equals(text));
		}
	}

	@Test
	public void collectThenUncollect() throws JSONException {
		String id = register("f" + System.nanoTime() + "@i3d.com", MD5Util.MD5String("123456")).getId();
		assertTrue(ParseResponseInfo.responseSuccessful(post(HttpParamsConstant.getAddCollectParams(id, "goods", 7))));
		ArrayList<Product> collected = ParseProducts.parseProducts(post(HttpParamsConstant.getGoodListParams("collected", id, 0, 8)));
		assertEquals(1, collected.size());
		assertEquals(7, collected.get(0).getId());
		// collectStatus is "1" while this user has the item collected.
		assertEquals("1", ParseProducts.parseDetailProducts(post(HttpParamsConstant.getProductDetailParams(id, "id", 7))).get(0).getCollectStatus());
		assertTrue(ParseResponseInfo.responseSuccessful(post(HttpParamsConstant.getDeleteCollectParams(id, "goods", 7))));
		assertTrue(ParseProducts.parseProducts(post(HttpParamsConstant.getGoodListParams("collected", id, 0, 8))).isEmpty());
	}

	@Test
	public void listPagesToItsEnd() throws JSONException {
		// 首页专题 main_a 共 20 件，每页 8 件
		int[] sizes = { 8, 8, 4, 0 };
		for (int page = 0; page < 4; page++) {
			ArrayList<Product> products = ParseProducts.parseProducts(post(HttpParamsConstant.getGoodListParams("topic", "main_a", page * 8, 8)));
			assertEquals(sizes[page], products.size());
			if (sizes[page] > 0) {
				assertEquals(page * 8 + 1, products.get(0).getId());
			}
		}
	}

	@Test
	public void uploadThenDownloadTheSameBytes() throws Exception {
		// i*7 wraps at 256, e.g. i=40 gives 24. The varied content makes a truncated or reordered
		// copy fail.
		byte[] bytes = new byte[3000];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (i * 7);
		}
		File file = new File(FileUtil.getPicturesDir("visualize") + "head.jpg");
		Files.write(file.toPath(), bytes);
		// The test handler ignores what, so replies are told apart only by order.
		FileHttpUtil.upload(file.getPath(), handler, 10014);
		JSONObject reply = new JSONObject((String) next());
		assertEquals(0, reply.getInt("ret"));
		String url = reply.getString("data");
		assertTrue(url, url.matches("http://\\S+/images/\\S+\\.jpg"));
		FileHttpUtil.download(AppConstant.context, handler, url, 10112, 7);
		// The id comes back as a boxed Integer, which equals the autoboxed 7.
		assertEquals(7, next());
		String path = ActivityUtil.fileDownloadedGet(AppConstant.context, url);
		assertArrayEquals(bytes, Files.readAllBytes(new File(path).toPath()));
	}
}
