// A replacement for the app's backend (the real one can't be had), for tests and the start command: keeps its data in memory, seeded from seed.json, answers the remote methods at /api and serves files/ and uploads.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend implements HttpHandler {

	static final String HOST = "http://127.0.0.1:8630";
	// 数据文件和 files/ 所在目录（相对工程根目录）
	static final File DIR = new File("stubs/server");

	final JSONObject seed;
	final JSONArray users, comments, shares, messages;
	final Set<String> collections = new LinkedHashSet<String>(); // "用户 类型 对象"
	final Map<String, String> votes = new LinkedHashMap<String, String>(); // "用户 类型 对象" -> up/down
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>(); // 路径 -> 文件
	final List<JSONObject> feedbacks = new ArrayList<JSONObject>();

	/** 在 127.0.0.1:8630 启动（整个进程只启动一次，线程均为 daemon） */
	public static void start() {
		// 系统属性为各个类加载器（Robolectric 沙箱）共用
		if (System.getProperties().putIfAbsent("server.Backend", HOST) != null) {
			return;
		}
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8630), 0);
			server.createContext("/", new Backend());
			server.setExecutor(Executors.newSingleThreadExecutor(r -> {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			}));
			// 分发线程沿用启动它的线程的 daemon 属性
			Thread t = new Thread(server::start);
			t.setDaemon(true);
			t.start();
			t.join();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	Backend() throws IOException, JSONException {
		// 以 "/" 开头的字符串是本服务器上的文件，换成绝对地址
		String text = new String(Files.readAllBytes(new File(DIR, "seed.json").toPath()), UTF_8);
		seed = new JSONObject(text.replace("\"/", "\"" + HOST + "/"));
		users = seed.getJSONArray("users");
		comments = seed.getJSONArray("comments");
		shares = seed.getJSONArray("shares");
		messages = seed.getJSONArray("messages");
		JSONArray c = seed.getJSONArray("collections");
		for (int i = 0; i < c.length(); i++) {
			collections.add(c.getString(i));
		}
		JSONObject v = seed.getJSONObject("votes");
		for (String k : keys(v)) {
			votes.put(k, v.getString(k));
		}
	}

	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		String type = "application/json; charset=utf-8";
		if (path.equals("/api")) {
			JSONObject reply;
			try {
				reply = call(params(ex));
			} catch (Exception e) {
				reply = fail(e.toString());
			}
			body = reply.toString().getBytes(UTF_8);
		} else {
			// StringUtil.parseImageUrl 的 /cache/WxH-2/images/... 取原图
			path = path.replaceFirst("^/cache/[^/]*/images/", "/images/");
			File f = new File(DIR, "files" + path);
			body = uploads.containsKey(path) ? uploads.get(path) : f.isFile() ? Files.readAllBytes(f.toPath()) : null;
			type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
					: path.endsWith(".html") ? "text/html" : "application/octet-stream";
		}
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
		}
		ex.close();
	}

	// 表单或 multipart（文件部分的字节以 ISO-8859-1 字符串保存）
	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		byte[] in = ex.getRequestBody().readAllBytes();
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (ct.startsWith("multipart/")) {
			String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
			for (String part : new String(in, ISO_8859_1).split(Pattern.quote(boundary))) {
				int h = part.indexOf("\r\n\r\n");
				if (h < 0) {
					continue;
				}
				String head = part.substring(0, h), value = part.substring(h + 4, part.length() - 2), name = attr(head, "name");
				if (name.equals("file")) {
					p.put("filename", String.valueOf(attr(head, "filename")));
				} else {
					value = new String(value.getBytes(ISO_8859_1), UTF_8);
				}
				p.put(name, value);
			}
		} else {
			for (String s : (new String(in, UTF_8) + "&" + ex.getRequestURI().getRawQuery()).split("&")) {
				int i = s.indexOf('=');
				if (i > 0) {
					p.put(URLDecoder.decode(s.substring(0, i), "UTF-8"), URLDecoder.decode(s.substring(i + 1), "UTF-8"));
				}
			}
		}
		return p;
	}

	static String attr(String head, String key) {
		Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	JSONObject call(Map<String, String> p) throws Exception {
		String type = str(p, "list_type"), para = str(p, "filter_para"), uid = str(p, "user_id");
		String otype = str(p, "object_type"), oid = str(p, "object_id");
		JSONObject user = find(users, uid);
		List<Object> list = new ArrayList<Object>();
		switch (p.get("method")) {
		// 应用
		case "app.get_info":
			return ok(appInfo());
		case "app.last_version":
			return ok(pick(seed.getJSONObject("app"), "version", "intro", "link"));
		case "app.loading_images":
			JSONArray images = seed.getJSONArray("3d_bg".equals(p.get("type")) ? "backgrounds" : "loading_images");
			for (int i = 0; i < images.length(); i++) {
				list.add(images.get(i));
			}
			return ok(page(list, p));
		case "app.user_message":
			// 群发消息和发给这个用户的消息
			for (JSONObject m : rows(messages)) {
				if (!m.has("user_id") || m.getString("user_id").equals(uid)) {
					list.add(pick(m, "id", "msg", "add_time"));
				}
			}
			return ok(page(list, p));
		case "app.feedback":
			feedbacks.add(new JSONObject().put("user_id", uid).put("comments", p.get("comments")).put("contact", str(p, "contact")));
			if (user != null) {
				message(uid, "感谢反馈：" + p.get("comments"));
			}
			return ok("");
		case "file.upload":
			String file = p.get("filename"), url = "/images/upload/" + (uploads.size() + 1)
					+ (file.contains(".") ? file.substring(file.lastIndexOf('.')) : ".jpg");
			uploads.put(url, p.get("file").getBytes(ISO_8859_1));
			return ok(HOST + url);
		// 用户
		case "user.login": {
			String ident = p.get("user_identifier"), pwd = p.get("user_pwd"), ut = p.get("user_type");
			JSONObject u = null;
			for (JSONObject r : rows(users)) {
				if (r.getString("user_identifier").equals(ident) && r.getString("user_type").equals(ut)) {
					u = r;
				}
			}
			// 第三方帐号第一次登录时建号
			if (u == null && !ut.equals("local")) {
				u = newUser(ident, pwd, ut, ident);
			}
			if (u == null || !u.getString("user_pwd").equals(pwd)) {
				return fail("用户名或密码错误");
			}
			return ok(pick(u, "id", "nick", "head_url", "sex", "intro", "daren"));
		}
		case "user.register": {
			String ident = p.get("user_identifier");
			for (JSONObject r : rows(users)) {
				if (r.getString("user_identifier").equals(ident)) {
					return fail("该邮箱已被注册");
				}
			}
			newUser(ident, p.get("user_pwd"), "local", str(p, "nick")).put("invite_email", str(p, "invite_email"));
			return ok("");
		}
		case "user.reset_pwd_by_email":
			for (JSONObject r : rows(users)) {
				if (r.getString("user_identifier").equals(p.get("email"))) {
					return ok("");
				}
			}
			return fail("该邮箱未注册");
		case "user.change_pwd":
			for (JSONObject r : rows(users)) {
				if (r.getString("user_identifier").equals(p.get("user_identifier"))
						&& r.getString("user_pwd").equals(p.get("user_old_pwd"))) {
					r.put("user_pwd", p.get("user_new_pwd"));
					return ok("");
				}
			}
			return fail("原密码错误");
		case "user.update_info":
			// 空值表示不改
			for (String[] k : new String[][] { { "nick", "nick" }, { "head", "head_url" }, { "intro", "intro" },
					{ "style_id", "style_id" }, { "daren_id", "daren_id" } }) {
				if (!str(p, k[0]).equals("")) {
					user.put(k[1], p.get(k[0]));
				}
			}
			return ok("");
		case "daren.appy":
			// 申请中为 "1"，后台审核通过后为 "2"
			user.put("daren", "1").put("apply", new JSONObject().put("motto", p.get("motto")).put("qq", p.get("qq"))
					.put("email", p.get("email")).put("phone", p.get("phone")));
			return ok("");
		// 分类、商品、品牌、专题
		case "category.get_list": {
			for (JSONObject c : rows(seed.getJSONArray("categories"))) {
				int pid = c.getInt("pid");
				if (type.equals("first") ? pid == 0 : type.equals("second") ? c.getString("pid").equals(para)
						: type.equals("u3d") ? pid == -1 : pid >= 0 && c.getString("name").contains(para)) {
					list.add(pid > 0 ? pick(c, "id", "name", "pic_url") : pick(c, "id", "name", "pic_url", "pic_url_selected"));
				}
			}
			JSONObject data = new JSONObject().put("categories", page(list, p));
			if (type.equals("first")) {
				JSONArray recommend = new JSONArray();
				JSONArray ids = seed.getJSONArray("recommend");
				for (int i = 0; i < ids.length(); i++) {
					JSONObject t = find(seed.getJSONArray("topics"), ids.getString(i));
					recommend.put(pick(t, "id", "pic_url").put("name", t.get("title")));
				}
				data.put("recomment", recommend);
			}
			return ok(data);
		}
		case "goods.get_list":
			if (type.equals("collected")) {
				for (String c : collections) {
					if (c.startsWith(para + " goods ")) {
						list.add(goods(c.substring(c.lastIndexOf(' ') + 1), null));
					}
				}
			} else if (type.equals("category") || type.equals("suit_category")) {
				for (JSONObject g : rows(seed.getJSONArray("goods"))) {
					if (type.equals("category") ? g.getString("category").equals(para) || root(g).equals(para)
							: g.getString("suit_category_id").equals(para)) {
						list.add(goods(g.getString("id"), null));
					}
				}
			} else {
				// 专题：按 id 或名字（main_a、main_b、hot）
				JSONObject t = null;
				for (JSONObject r : rows(seed.getJSONArray("topics"))) {
					if (r.getString("id").equals(para) || r.optString("key").equals(para)) {
						t = r;
					}
				}
				JSONArray ids = t.getJSONArray("goods");
				for (int i = 0; i < ids.length(); i++) {
					list.add(goods(ids.getString(i), null));
				}
			}
			return ok(page(list, p));
		case "goods.get_detail":
			for (JSONObject g : rows(seed.getJSONArray("goods"))) {
				if (g.getString("id").equals(p.get("id")) || g.getString("link").equals(p.get("link"))) {
					return ok(new JSONArray().put(goods(g.getString("id"), uid)));
				}
			}
			return fail("商品不存在");
		case "brand.get_list":
			for (JSONObject b : rows(seed.getJSONArray("brands"))) {
				String id = b.getString("id");
				if (!type.equals("collected") || collections.contains(uid + " brand " + id)) {
					list.add(pick(b, "id", "name", "logo", "intro", "pic_url").put("is_collected", collections.contains(uid + " brand " + id) ? 1 : 0)
							.put("follow_num", count(" brand " + id)));
				}
			}
			return ok(page(list, p));
		case "topic.get_list": {
			// browse：不属于品牌、也没有名字的专题；brand：品牌的专题；其它：名字为 list_type 的专题
			JSONArray brands = new JSONArray();
			Set<String> seen = new LinkedHashSet<String>();
			for (JSONObject t : rows(seed.getJSONArray("topics"))) {
				if (type.equals("browse") ? !t.has("key") && !t.has("brand_id")
						: type.equals("brand") ? t.optString("brand_id").equals(para)
						: type.equals("browse_brand") ? !t.has("key") : t.optString("key").equals(type)) {
					JSONObject o = pick(t, "id", "pic_url", "template", "intro", "title", "bulletin");
					list.add(type.equals("browse_brand") ? o.put("pid", t.optInt("brand_id")) : o);
				}
			}
			JSONArray topics = page(list, p);
			if (!type.equals("browse_brand")) {
				return ok(topics);
			}
			for (int i = 0; i < topics.length(); i++) {
				JSONObject b = find(seed.getJSONArray("brands"), topics.getJSONObject(i).getString("pid"));
				if (b != null && seen.add(b.getString("id"))) {
					brands.put(pick(b, "id", "name", "logo", "intro", "pic_url").put("is_collected", collections.contains(uid + " brand " + b.get("id")) ? 1 : 0)
							.put("follow_num", count(" brand " + b.get("id"))));
				}
			}
			return ok(new JSONObject().put("brands", brands).put("topics", topics));
		}
		// 评论、收藏、投票
		case "comment.get_list":
			// 新的在前
			for (int i = comments.length() - 1; i >= 0; i--) {
				JSONObject c = comments.getJSONObject(i);
				if (c.getString("object_type").equals(otype) && c.getString("object_id").equals(oid)) {
					JSONObject u = find(users, c.getString("user_id"));
					list.add(pick(u, "nick", "head_url").put("comments", c.get("comments")).put("add_time", c.get("add_time")));
				}
			}
			return ok(page(list, p));
		case "comment.add":
			if (user == null) {
				return fail("请先登录");
			}
			comments.put(new JSONObject().put("user_id", uid).put("object_type", otype).put("object_id", oid)
					.put("comments", p.get("comments")).put("add_time", System.currentTimeMillis() / 1000));
			return ok("");
		case "collection.add":
		case "collection.delete":
			if (user == null) {
				return fail("请先登录");
			}
			if (p.get("method").equals("collection.add")) {
				collections.add(uid + " " + otype + " " + oid);
			} else {
				collections.remove(uid + " " + otype + " " + oid);
			}
			return ok("");
		case "vote.add":
			if (user == null || votes.containsKey(uid + " " + otype + " " + oid)) {
				return fail(user == null ? "请先登录" : "已经投过票了");
			}
			votes.put(uid + " " + otype + " " + oid, p.containsKey("up") ? "up" : "down");
			return ok("");
		// 达人、秘籍、达人秀、分享、头像
		case "daren.get_list":
			for (JSONObject u : rows(users)) {
				String id = u.getString("id");
				if (type.equals("detail") ? id.equals(para) : u.getString("daren").equals("2")
						&& (!type.equals("collected") || collections.contains(uid + " daren " + id))) {
					list.add(pick(u, "id", "head_url", "motto", "nick").put("follow_num", count(" daren " + id))
							.put("is_collected", collections.contains(uid + " daren " + id) ? "1" : "0"));
				}
			}
			return type.equals("detail") ? ok(list.get(0)) : ok(page(list, p));
		case "secret.get_list":
			for (JSONObject s : rows(seed.getJSONArray("secrets"))) {
				if (!type.equals("daren") || s.getString("daren_id").equals(para)) {
					JSONObject o = pick(find(users, s.getString("daren_id")), "head_url", "nick", "motto");
					JSONArray goods = new JSONArray(), ids = s.getJSONArray("goods");
					for (int i = 0; i < ids.length(); i++) {
						goods.put(goods(ids.getString(i), null));
					}
					list.add(o.put("id", s.get("id")).put("daren_id", s.get("daren_id")).put("intro", s.get("intro"))
							.put("title", s.get("title")).put("goods", goods));
				}
			}
			return ok(page(list, p));
		case "suit.get_list":
			for (JSONObject s : rows(seed.getJSONArray("suits"))) {
				String id = s.getString("id"), vote = votes.get(uid + " suit " + id);
				if (type.equals("daren") ? s.getString("daren_id").equals(para)
						: !type.equals("collected") || collections.contains(uid + " suit " + id)) {
					JSONObject daren = find(users, s.getString("daren_id"));
					list.add(pick(s, "id", "title", "intro", "member").put("collection_num", count(" suit " + id))
							.put("comment_num", comments(id)).put("is_collected", collections.contains(uid + " suit " + id) ? "1" : "0")
							.put("pic_urls", new JSONArray().put(pick(s, "pic_url", "width", "height")))
							.put("has_voted", vote == null ? "0" : vote.equals("up") ? "1" : "2")
							.put("up_num", votes(id, "up")).put("down_num", votes(id, "down"))
							.put("daren_head", daren.get("head_url")).put("daren_nick", daren.get("nick")));
				}
			}
			return ok(page(list, p));
		case "share.get_list":
			// 新的在前
			for (int i = shares.length() - 1; i >= 0; i--) {
				JSONObject s = shares.getJSONObject(i);
				if (uid.equals("") || s.getString("user_id").equals(uid)) {
					list.add(pick(s, "id", "pic_url", "type", "share_data", "width", "height"));
				}
			}
			return ok(page(list, p));
		case "share.add_pic":
		case "share.add_suit": {
			// 图片是先上传到这里的，宽高取自图片
			String pic = p.get("pic_url");
			byte[] img = uploads.get(pic.replace(HOST, ""));
			BufferedImage bi = img == null ? null : ImageIO.read(new ByteArrayInputStream(img));
			int id = 0;
			for (JSONObject s : rows(shares)) {
				id = Math.max(id, s.getInt("id"));
			}
			boolean suit = p.get("method").equals("share.add_suit");
			shares.put(new JSONObject().put("id", id + 1).put("user_id", uid).put("type", suit ? "suit" : "pic")
					.put("share_data", suit ? p.get("suit") : pic).put("pic_url", pic)
					.put("width", bi == null ? 300 : bi.getWidth()).put("height", bi == null ? 300 : bi.getHeight()));
			return ok("");
		}
		case "share.delete":
			for (int i = 0; i < shares.length(); i++) {
				if (shares.getJSONObject(i).getString("id").equals(p.get("id"))) {
					shares.remove(i);
					return ok("");
				}
			}
			return fail("分享不存在");
		case "human3d.get_list":
		case "head.get_list":
			for (JSONObject h : rows(seed.getJSONArray("heads"))) {
				list.add(h);
			}
			return ok(page(list, p));
		default:
			return fail("未知的方法 " + p.get("method"));
		}
	}

	// 启动时的数据：版本（顶层和 last_version 两种读法都能读）、联系 QQ、启动图、今日推荐、风格测试、十二星座
	JSONObject appInfo() throws JSONException {
		JSONObject app = seed.getJSONObject("app");
		JSONObject daren = find(users, app.getString("daren_id"));
		JSONArray goods = new JSONArray(), ids = app.getJSONArray("goods");
		for (int i = 0; i < ids.length(); i++) {
			goods.put(goods(ids.getString(i), null));
		}
		return pick(app, "version", "intro", "link").put("last_version", pick(app, "version", "intro", "link"))
				.put("app_contact", new JSONObject().put("qq", app.get("qq")))
				.put("loading_images", seed.get("loading_images"))
				.put("suggest", new JSONObject()
						.put("daren_info", new JSONObject().put("daren_id", daren.get("id")).put("head_url", daren.get("head_url")))
						.put("suit_info", goods).put("wearing_tip", app.get("wearing_tip")))
				.put("style_testing", seed.get("style_testing")).put("astro_info", seed.get("astro_info"));
	}

	// 商品；viewer 不为空时带上 is_collected
	JSONObject goods(String id, String viewer) throws JSONException {
		JSONObject g = find(seed.getJSONArray("goods"), id);
		JSONObject o = pick(g, "id", "title", "pic_url", "price", "width", "height", "category", "suit_category_id", "3d_url", "link")
				.put("root_category", root(g));
		return viewer == null ? o : o.put("is_collected", collections.contains(viewer + " goods " + id) ? "1" : "0");
	}

	String root(JSONObject g) throws JSONException {
		return find(seed.getJSONArray("categories"), g.getString("category")).getString("pid");
	}

	JSONObject newUser(String ident, String pwd, String type, String nick) throws JSONException {
		JSONObject u = new JSONObject().put("id", users.length() + 1).put("user_identifier", ident).put("user_type", type)
				.put("user_pwd", pwd).put("nick", nick).put("head_url", HOST + "/images/head.png").put("sex", "0").put("intro", "").put("motto", "")
				.put("daren", "0");
		users.put(u);
		return u;
	}

	void message(String uid, String text) throws JSONException {
		messages.put(new JSONObject().put("id", messages.length() + 1).put("user_id", uid).put("msg", text)
				.put("add_time", System.currentTimeMillis() / 1000));
	}

	// 收藏（关注）数，suffix 为 " 类型 id"
	int count(String suffix) {
		int n = 0;
		for (String c : collections) {
			n += c.endsWith(suffix) ? 1 : 0;
		}
		return n;
	}

	int votes(String suitId, String dir) {
		int n = 0;
		for (Map.Entry<String, String> e : votes.entrySet()) {
			n += e.getKey().endsWith(" suit " + suitId) && e.getValue().equals(dir) ? 1 : 0;
		}
		return n;
	}

	int comments(String suitId) throws JSONException {
		int n = 0;
		for (JSONObject c : rows(comments)) {
			n += c.getString("object_type").equals("suit") && c.getString("object_id").equals(suitId) ? 1 : 0;
		}
		return n;
	}

	// start_index 起的 count 条，count 为 0 时取全部
	static JSONArray page(List<Object> list, Map<String, String> p) {
		int start = Math.min(num(p, "start_index"), list.size()), count = num(p, "count");
		return new JSONArray(list.subList(start, count == 0 ? list.size() : Math.min(list.size(), start + count)));
	}

	static int num(Map<String, String> p, String key) {
		return str(p, key).equals("") ? 0 : Integer.parseInt(p.get(key));
	}

	static String str(Map<String, String> p, String key) {
		return p.containsKey(key) ? p.get(key) : "";
	}

	static JSONObject pick(JSONObject o, String... keys) throws JSONException {
		JSONObject r = new JSONObject();
		for (String k : keys) {
			r.put(k, o.opt(k));
		}
		return r;
	}

	static JSONObject find(JSONArray rows, String id) throws JSONException {
		for (JSONObject r : rows(rows)) {
			if (r.getString("id").equals(id)) {
				return r;
			}
		}
		return null;
	}

	static List<JSONObject> rows(JSONArray a) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			l.add(a.getJSONObject(i));
		}
		return l;
	}

	static List<String> keys(JSONObject o) {
		List<String> l = new ArrayList<String>();
		for (java.util.Iterator<String> i = o.keys(); i.hasNext();) {
			l.add(i.next());
		}
		return l;
	}

	static JSONObject ok(Object data) throws JSONException {
		return new JSONObject().put("ret", 0).put("msg", "").put("data", data);
	}

	static JSONObject fail(String msg) {
		try {
			return new JSONObject().put("ret", 1).put("msg", msg).put("data", "");
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
