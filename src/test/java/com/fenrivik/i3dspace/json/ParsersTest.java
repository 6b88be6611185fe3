/*
 * Robolectric tests of the JSON parsers, fed real replies from the local server started before
 * each test. A reply is parsed as served and then with one key taken out by without(): an optional
 * key falls back to 0, "0" or null, while a required one makes the parser throw JSONException.
 * Failed replies are checked too: parseProducts and parseImageUrls give an empty list, while
 * parseDetailProducts and parseLogin throw. The login test sets the shared AppConstant.user and
 * puts it back to null.
 */
package com.fenrivik.i3dspace.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.constant.HttpParamsConstant;
import com.fenrivik.i3dspace.entity.AppInitData;
import com.fenrivik.i3dspace.entity.Brand;
import com.fenrivik.i3dspace.entity.BrandTopic;
import com.fenrivik.i3dspace.entity.Category;
import com.fenrivik.i3dspace.entity.Product;
import com.fenrivik.i3dspace.entity.Suit;
import com.fenrivik.i3dspace.util.MD5Util;
import com.fenrivik.i3dspace.util.PostUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parsers on the replacement server's replies, with an optional key absent and a required key missing. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	/**
	 * Lets each parser's static method be passed to check() as a method reference.
	 */
	interface Parser {
		List<?> parse(String json) throws Exception;
	}

	@Before
	public void server() {
		server.Backend.start();
	}

	/**
	 * Posts the params to the current AppConstant.HttpUrl and returns the raw reply text.
	 */
	static String reply(HashMap<String, Object> params) throws Exception {
		return PostUtil.getPostResponse(AppConstant.HttpUrl, params);
	}

	// the reply with key taken out of data (its first element if data is a list)
	static String without(String reply, String key) throws JSONException {
		// data must be an object or an array; only the first element of an array loses the key, so
		// a list parser meets the gap on its first item.
		JSONObject o = new JSONObject(reply);
		Object data = o.get("data");
		(data instanceof JSONArray ? ((JSONArray) data).getJSONObject(0) : (JSONObject) data).remove(key);
		return o.toString();
	}

	@Test
	public void products() throws Exception {
		String list = reply(HttpParamsConstant.getGoodListParams("topic", "main_a", 0, 8));
		ArrayList<Product> products = ParseProducts.parseProducts(list);
		assertEquals(8, products.size());
		assertEquals(1, products.get(0).getId());
		assertTrue(products.get(0).getZip3DUrl().endsWith(".zip"));
		assertTrue(products.get(0).getRootCategoryId() > 0);
		assertNull(products.get(0).getCleanImageUrl());
		// Without root_category the product still parses, with 0; without 3d_url the whole parse
		// throws.
		assertEquals(0, ParseProducts.parseProducts(without(list, "root_category")).get(0).getRootCategoryId());
		assertThrows(JSONException.class, () -> ParseProducts.parseProducts(without(list, "3d_url")));
		// A detail request for id 9999 fails on the server; parseProducts turns that into an empty
		// list, but parseDetailProducts throws on it below.
		String fail = reply(HttpParamsConstant.getProductDetailParams("", "id", 9999));
		assertTrue(ParseProducts.parseProducts(fail).isEmpty());
		// 详情：link 和 is_collected 可选
		String detail = reply(HttpParamsConstant.getProductDetailParams("", "id", 1));
		Product product = ParseProducts.parseDetailProducts(detail).get(0);
		assertTrue(product.getTaobaoUrl().startsWith("http://"));
		// is_collected reads "0" here; with link removed the Taobao URL is null.
		assertEquals("0", product.getCollectStatus());
		assertNull(ParseProducts.parseDetailProducts(without(detail, "link")).get(0).getTaobaoUrl());
		assertThrows(JSONException.class, () -> ParseProducts.parseDetailProducts(fail));
	}

	@Test
	public void categories() throws Exception {
		String first = reply(HttpParamsConstant.getCategoryParams("first", "", 0, 0));
		ArrayList<Category> categories = ParseCategorys.parseCategories(first);
		assertEquals("上装", categories.get(0).getName());
		assertTrue(categories.get(0).getIconNotUrl().endsWith("cat_sel.png"));
		// 二级分类没有 pic_url_selected
		ArrayList<Category> second = ParseCategorys.parseCategories(reply(HttpParamsConstant.getCategoryParams("second", 1, 0, 0)));
		// Second-level categories of parent 1: two of them, with no selected icon.
		assertEquals(2, second.size());
		assertNull(second.get(0).getIconNotUrl());
		JSONObject o = new JSONObject(first);
		// The list sits under data.categories, which without() cannot reach, so name is removed by
		// hand.
		o.getJSONObject("data").getJSONArray("categories").getJSONObject(0).remove("name");
		assertThrows(JSONException.class, () -> ParseCategorys.parseCategories(o.toString()));
	}

	@Test
	public void listsNeedEveryRequiredKey() throws Exception {
		check(reply(HttpParamsConstant.getTopicListParams("browse", "", 0, 8)), "bulletin", ParseTopic::parseTopics);
		check(reply(HttpParamsConstant.getCommentListParams("goods", 1, 0, 100)), "add_time", ParseComment::parseComments);
		check(reply(HttpParamsConstant.getDarenListParams("", "all", 0, 8)), "is_collected", ParseDaren::parseDarens);
		check(reply(HttpParamsConstant.getShareListParams("", 0, 8)), "width", ParseShare::parseShares);
		check(reply(HttpParamsConstant.getMessageParams()), "add_time", ParseUserMessage::parseUserMessages);
		check(reply(HttpParamsConstant.getHeadsParams("", 0, 8)), "3d_url", ParseHuman::parsehumans);
		check(reply(HttpParamsConstant.getBrandListParams("", "all", 0, 8)), "follow_num", ParseBrand::parseBrands);
		check(reply(HttpParamsConstant.getDarenSecretParams("all", "", 0, 8)), "goods", ParseSecret::parseSecrets);
		String suits = reply(HttpParamsConstant.getDarenShowListParams("all", "", 0, 8));
		check(suits, "pic_urls", ParseSuit::parseStrollCollocations);
		// is_collected 缺省为 "0"
		JSONObject o = new JSONObject(suits);
		o.getJSONArray("data").getJSONObject(0).put("is_collected", "1");
		assertEquals("1", ParseSuit.parseStrollCollocations(o.toString()).get(0).getIs_collected());
		Suit suit = ParseSuit.parseStrollCollocations(without(o.toString(), "is_collected")).get(0);
		assertEquals("0", suit.getIs_collected());
		assertEquals(1, suit.getImages().size());
	}

	/**
	 * The parser must find items in the full reply and throw once required is removed; the key is
	 * the assertion message, so a failure names it.
	 */
	static void check(String reply, String required, Parser parser) throws Exception {
		assertFalse(parser.parse(reply).isEmpty());
		assertThrows(required, JSONException.class, () -> parser.parse(without(reply, required)));
	}

	@Test
	public void brandsWithTheirTopics() throws Exception {
		String reply = reply(HttpParamsConstant.getStrollTopicListParams("", 0, 100));
		ArrayList<Brand> brands = new ArrayList<Brand>();
		ArrayList<BrandTopic> brandTopics = new ArrayList<BrandTopic>();
		// brandTopicMap is static; clearing it first keeps entries from earlier calls out of this
		// test.
		ParseBrand.brandTopicMap.clear();
		ParseBrand.parseBrandTopic(reply, brands, brandTopics);
		assertFalse(brands.isEmpty());
		assertFalse(brandTopics.get(0).getTopic().isEmpty());
		// 没有品牌的专题各占一项，品牌为 null
		assertNull(brandTopics.get(brandTopics.size() - 1).getBrand());
		JSONObject o = new JSONObject(reply);
		// Topics sit under data.topics, so pid is removed by hand; without it the parse throws.
		o.getJSONObject("data").getJSONArray("topics").getJSONObject(0).remove("pid");
		assertThrows(JSONException.class, () -> ParseBrand.parseBrandTopic(o.toString(), brands, brandTopics));
	}

	@Test
	public void loginAndEnvelope() throws Exception {
		// Starts logged out, so the user id checked below can only come from this login.
		AppConstant.user = null;
		String pwd = MD5Util.MD5String("123456");
		String ok = reply(HttpParamsConstant.getLoginParams("test@i3d.com", pwd, "local"));
		// A reply missing daren throws; the full reply then logs user 25 in.
		assertThrows(JSONException.class, () -> ParseLogin.parseLogin(null, without(ok, "daren")));
		assertTrue(ParseLogin.parseLogin(null, ok));
		assertEquals("25", AppConstant.user.getId());
		// 密码错误：data 不是对象，用户不变
		String wrong = reply(HttpParamsConstant.getLoginParams("test@i3d.com", MD5Util.MD5String("654321"), "local"));
		// With a wrong password data is not an object, so parseLogin throws and user 25 stays
		// logged in.
		assertThrows(JSONException.class, () -> ParseLogin.parseLogin(null, wrong));
		assertEquals("25", AppConstant.user.getId());
		assertFalse(ParseResponseInfo.responseSuccessful(wrong));
		assertFalse(ParseUtil.parseUpdateUserInfo(wrong));
		// A profile update for user 25 with empty fields succeeds.
		assertTrue(ParseUtil.parseUpdateUserInfo(reply(HttpParamsConstant.getUserUpDateInfoParams("25", "", "", "", "", ""))));
		JSONObject o = new JSONObject(wrong);
		// Without msg the envelope parse throws.
		o.remove("msg");
		assertThrows(JSONException.class, () -> ParseResponseInfo.parseResponseInfo(o.toString()));
		// Logs out again so other tests do not inherit user 25.
		AppConstant.user = null;
	}

	@Test
	public void appInitAndImages() throws Exception {
		// parseResponseInfo unwraps the envelope; getData gives the data text the init parser
		// takes.
		String data = ParseResponseInfo.parseResponseInfo(reply(HttpParamsConstant.getAppInitParams())).getData();
		AppInitData init = ParseAppInit.parseAppInitDatas(data);
		assertEquals("1.2", init.getAppVersion());
		assertEquals("800012345", init.getAppQQ());
		assertEquals(2, init.getLoadingImageUrls().size());
		assertTrue(init.getLoadingImageUrls().get(0).startsWith("http://"));
		assertEquals(4, init.getProducts().size());
		assertEquals(4, init.getStyleTestings().size());
		assertEquals("1.2", ParseAppInit.parseAppInitData(data).getAppVersion());
		JSONObject o = new JSONObject(data);
		o.put("loading_images", new JSONArray());
		// An empty loading_images array gives null, not an empty list.
		assertNull(ParseAppInit.parseAppInitDatas(o.toString()).getLoadingImageUrls());
		o.remove("astro_info");
		assertThrows(JSONException.class, () -> ParseAppInit.parseAppInitDatas(o.toString()));
		// 背景图：多个、一个、失败
		ArrayList<String> bgs = ParseImages.parseImageUrls(reply(HttpParamsConstant.getImagesParams("3d_bg", 0, 0)));
		assertEquals(3, bgs.size());
		assertTrue(bgs.get(2).matches("http://\\S+/bg3\\.png"));
		// The params 1 and 1 return only the second background, bgs.subList(1, 2).
		assertEquals(bgs.subList(1, 2), ParseImages.parseImageUrls(reply(HttpParamsConstant.getImagesParams("3d_bg", 1, 1))));
		// A failed reply gives no URLs.
		assertTrue(ParseImages.parseImageUrls(reply(HttpParamsConstant.getProductDetailParams("", "id", 9999))).isEmpty());
	}
}
