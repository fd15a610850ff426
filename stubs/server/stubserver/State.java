/*
 * Stand-in for the app's backend, which can't be had: the data it would keep. Everything lives in
 * memory and is seeded from stubs/server/seed.json (read relative to the project root); the routes
 * read and write it, so writes show in later reads.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class State {

	static final String BASE = "http://app.example/EarlySee-app/";
	static final String[] COLORS = {"#4A90D9", "#D0021B", "#7ED321", "#F5A623", "#9013FE", "#50E3C2"};

	static final class User {
		public int id;
		public String phone, password, nickName, note, role, color, portrait, deviceId;
		public int balanceSum;
	}

	/** 关注（USER、PORTFOLIO）与收藏（MEDIAINFO、INFO） */
	static final class Follow {
		public int userId;
		public String type, targetId;
		public long seq;
	}

	static final class Media {
		public int id, userId, price;
		public String title, describe, content;
		public long time;
	}

	static final class Info {
		public int id, viewcount;
		public String title, content;
		public boolean hot;
		public long time;
	}

	/** infoType 为 PORTFOLIO、MEDIAINFO、INFO，或 COMMENT（回复，parentId 是评论 id） */
	static final class Comment {
		public int id, userId;
		public String infoType, parentId, content;
		public long time;
	}

	static final class Stock {
		public String code, name;
		public double price;
		public boolean index, delist;
	}

	/** 账户记录 PURCHASE、RECHARGE；未支付的充值订单在 orders 里 */
	static final class Record {
		public int userId, money, rmb, itemId;
		public String type, title, orderId;
		public long time;
	}

	final Map<Integer, User> users = new LinkedHashMap<>();
	final Map<String, Integer> tokens = new HashMap<>();
	final Map<String, String> codes = new HashMap<>();
	final Map<String, byte[]> uploads = new HashMap<>();
	final List<Follow> follows = new ArrayList<>();
	final List<JSONObject> feedback = new ArrayList<>();
	final Map<Integer, Media> media = new LinkedHashMap<>();
	final Map<Integer, Info> infos = new LinkedHashMap<>();
	final Map<Integer, Comment> comments = new LinkedHashMap<>();
	final Map<String, Stock> stocks = new LinkedHashMap<>();
	final Map<String, Set<Integer>> thumbups = new HashMap<>();
	final List<Record> records = new ArrayList<>();
	final List<Record> orders = new ArrayList<>();
	final List<JSONObject> ads;
	final JSONObject app, pages;
	final long now = System.currentTimeMillis();
	int recommendTurn;
	private final SecureRandom mRandom = new SecureRandom();
	private long mSeq;

	State(JSONObject seed) {
		for (JSONObject o : objects(seed, "users")) {
			User u = o.toJavaObject(User.class);
			users.put(u.id, u);
		}
		for (JSONObject o : objects(seed, "follows")) {
			follow(o.getIntValue("userId"), o.getString("productType"), o.getString("targetId"));
		}
		for (JSONObject o : objects(seed, "stocks")) {
			Stock k = o.toJavaObject(Stock.class);
			stocks.put(k.code, k);
		}
		for (JSONObject o : objects(seed, "media")) {
			Media m = o.toJavaObject(Media.class);
			m.time = ago(o);
			media.put(m.id, m);
		}
		for (JSONObject o : objects(seed, "infos")) {
			Info i = o.toJavaObject(Info.class);
			i.time = ago(o);
			infos.put(i.id, i);
		}
		for (JSONObject o : objects(seed, "comments")) {
			Comment c = o.toJavaObject(Comment.class);
			c.id = comments.size() + 1;
			c.time = ago(o);
			comments.put(c.id, c);
		}
		for (JSONObject o : objects(seed, "records")) {
			Record r = o.toJavaObject(Record.class);
			r.time = ago(o);
			r.orderId = orderId(r.type, r.time);
			records.add(r);
		}
		ads = objects(seed, "ads");
		app = seed.getJSONObject("app");
		pages = seed.getJSONObject("pages");
	}

	/** 种子里的时间是相对现在的 hoursAgo */
	private long ago(JSONObject o) {
		return now - (long) (o.getDoubleValue("hoursAgo") * 3600000);
	}

	static State load() {
		try {
			byte[] seed = Files.readAllBytes(Paths.get("stubs/server/seed.json"));
			return new State(JSON.parseObject(new String(seed, StandardCharsets.UTF_8)));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static List<JSONObject> objects(JSONObject o, String key) {
		List<JSONObject> list = new ArrayList<>();
		JSONArray a = o.getJSONArray(key);
		for (int i = 0; a != null && i < a.size(); i++) {
			list.add(a.getJSONObject(i));
		}
		return list;
	}

	long seq() {
		return ++mSeq;
	}

	static int num(String id) {
		try {
			return Integer.parseInt(id.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	String orderId(String type, long time) {
		return type.charAt(0) + time(time, "yyyyMMddHHmmss") + String.format("%04d", seq());
	}

	/** 关注、收藏、点赞和评论的对象是否存在 */
	boolean exists(String type, String id) {
		switch (type) {
		case "USER":
			User u = user(id);
			return u != null && !"VISITOR".equals(u.role);
		case "MEDIAINFO":
			return media.containsKey(num(id));
		case "INFO":
			return infos.containsKey(num(id));
		case "COMMENT":
			return comments.containsKey(num(id));
		default:
			return false;
		}
	}

	// ---- 用户与令牌 ----

	User addUser(String role) {
		User u = new User();
		u.id = users.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
		u.role = role;
		u.color = COLORS[u.id % COLORS.length];
		u.note = "";
		users.put(u.id, u);
		return u;
	}

	User byPhone(String phone) {
		for (User u : users.values()) {
			if (phone != null && phone.equals(u.phone)) {
				return u;
			}
		}
		return null;
	}

	User user(String id) {
		return users.get(num(id));
	}

	/** 令牌为 <用户id>-<密钥>，只有一个“-” */
	String issue(User u) {
		String token = u.id + "-" + Long.toHexString(mRandom.nextLong() & Long.MAX_VALUE);
		tokens.put(token, u.id);
		return token;
	}

	String newCode(String phone) {
		String code = String.format("%06d", mRandom.nextInt(1000000));
		codes.put(phone, code);
		return code;
	}

	String portrait(User u) {
		return u.portrait != null ? u.portrait : BASE + "img/user-" + u.id + ".png";
	}

	boolean follows(User u, String type, String targetId) {
		return u != null && find(u.id, type, targetId) != null;
	}

	Follow find(int userId, String type, String targetId) {
		for (Follow f : follows) {
			if (f.userId == userId && f.type.equals(type) && f.targetId.equals(targetId)) {
				return f;
			}
		}
		return null;
	}

	Follow follow(int userId, String type, String targetId) {
		Follow f = new Follow();
		f.userId = userId;
		f.type = type;
		f.targetId = targetId;
		f.seq = seq();
		follows.add(f);
		return f;
	}

	int count(String type, Integer userId, String targetId) {
		int n = 0;
		for (Follow f : follows) {
			if (f.type.equals(type) && (userId == null || f.userId == userId) && (targetId == null || f.targetId.equals(targetId))) {
				n++;
			}
		}
		return n;
	}

	/** PersonBean：自己能看到手机号和余额 */
	JSONObject person(User u, User caller) {
		JSONObject o = new JSONObject(true);
		boolean self = caller != null && caller.id == u.id;
		boolean attention = follows(caller, "USER", String.valueOf(u.id));
		o.put("id", u.id);
		o.put("nickName", u.nickName);
		o.put("note", u.note);
		o.put("portrait", portrait(u));
		o.put("userRole", u.role);
		o.put("phone", self ? u.phone : "");
		o.put("balanceSum", self ? u.balanceSum : 0);
		o.put("attcount", count("USER", u.id, null));
		o.put("fanscount", count("USER", null, String.valueOf(u.id)));
		o.put("portfolioCount", 0);
		o.put("isAttention", attention);
		o.put("attention", attention);
		return o;
	}

	/** 网页：{title, text:[段落]}；广告页是 ad/<id>.html */
	JSONObject page(String route) {
		for (JSONObject ad : ads) {
			if (route.equals("ad/" + ad.getString("id") + ".html")) {
				return ad;
			}
		}
		return pages.getJSONObject(route);
	}

	// ---- 图片 ----

	private static final Pattern PLACEHOLDER = Pattern.compile("(user|ad)-(\\d+)\\.png");

	/** 上传的头像原样返回；种子用户的头像是一块纯色 */
	byte[] image(String name) {
		if (uploads.containsKey(name)) {
			return uploads.get(name);
		}
		Matcher m = PLACEHOLDER.matcher(name);
		if (!m.matches()) {
			return null;
		}
		if (m.group(1).equals("ad")) {
			for (JSONObject ad : ads) {
				if (ad.getString("id").equals(m.group(2))) {
					return png(ad.getString("color"), 640, 240);
				}
			}
			return null;
		}
		User u = user(m.group(2));
		return u == null ? null : png(u.color, 120, 120);
	}

	static byte[] png(String color, int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int rgb = Integer.parseInt(color.substring(1), 16);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	static String time(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}
}
