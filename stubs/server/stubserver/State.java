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
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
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

	/** 组合：第一次“调仓”就是创建 */
	static final class Portfolio {
		public int id, userId;
		public String name, tags, description;
		public long created;
		public final List<Adjust> adjusts = new ArrayList<>();

		Adjust last() {
			return adjusts.get(adjusts.size() - 1);
		}
	}

	/** 调仓后的仓位（占净值的比例，其余是现金）与当时的净值 */
	static final class Adjust {
		long time;
		String idea;
		double nv;
		Map<String, Double> weights;
		JSONArray latest;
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
	final Map<Integer, Portfolio> portfolios = new LinkedHashMap<>();
	final List<Record> records = new ArrayList<>();
	final List<Record> orders = new ArrayList<>();
	final List<JSONObject> ads;
	final JSONObject app, pages;
	final long seeded = System.currentTimeMillis();
	int recommendTurn, combTurn;
	/** 用过的最大文章 id：删掉的 id 不再给新文章（购买记录、评论还指着它） */
	int lastMediaId;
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
			lastMediaId = Math.max(lastMediaId, m.id);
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
		for (JSONObject o : objects(seed, "portfolios")) {
			Portfolio p = o.toJavaObject(Portfolio.class);
			p.created = ago(o);
			portfolios.put(p.id, p);
			adjust(p, p.created, p.description, o.getJSONArray("positions"));
			for (JSONObject a : objects(o, "adjustments")) {
				adjust(p, ago(a), a.getString("idea"), a.getJSONArray("positions"));
			}
		}
		ads = objects(seed, "ads");
		app = seed.getJSONObject("app");
		pages = seed.getJSONObject("pages");
	}

	/** 种子里的时间是相对现在的 hoursAgo 或 daysAgo */
	private long ago(JSONObject o) {
		return seeded - (long) ((o.getDoubleValue("hoursAgo") + 24 * o.getDoubleValue("daysAgo")) * 3600000);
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
		case "PORTFOLIO":
			return portfolios.containsKey(num(id));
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
		o.put("portfolioCount", portfolios.values().stream().filter(p -> p.userId == u.id).count());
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

	// ---- 行情与净值 ----

	/** 价格随时间按规则变动：以种子价为中心，按股票代码错开的慢波（数十天）加快波（几小时），幅度不超过 4.5% */
	double price(String code, long millis) {
		int h = code.hashCode() & 0xffff;
		double days = millis / 86400000.0;
		return stocks.get(code).price * (1 + 0.04 * Math.sin(h + days * 2 * Math.PI / (20 + h % 40))
				+ 0.005 * Math.sin(h * 3 + millis / 60000.0 / 37));
	}

	/** 某天收盘（15:00）的时刻 */
	static long close(LocalDate day) {
		return day.atTime(15, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	static LocalDate day(long millis) {
		return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	/** 从 from 到今天的交易日（周一到周五） */
	static List<LocalDate> tradeDays(LocalDate from) {
		List<LocalDate> days = new ArrayList<>();
		for (LocalDate d = from; !d.isAfter(LocalDate.now()); d = d.plusDays(1)) {
			if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) {
				days.add(d);
			}
		}
		return days;
	}

	/** 净值：从最近一次调仓起，各仓位按价格涨跌，现金不变；创建时为 1 */
	double nv(Portfolio p, long t) {
		Adjust a = null;
		for (Adjust x : p.adjusts) {
			if (x.time <= t) {
				a = x;
			}
		}
		if (a == null) {
			return 1;
		}
		double v = 1;
		for (Map.Entry<String, Double> w : a.weights.entrySet()) {
			v += w.getValue() * (price(w.getKey(), t) / price(w.getKey(), a.time) - 1);
		}
		return a.nv * v;
	}

	/** 从 from（不早于创建）到现在的收益率 */
	double income(Portfolio p, long from) {
		return nv(p, System.currentTimeMillis()) / nv(p, Math.max(from, p.created)) - 1;
	}

	/**
	 * 调仓（创建也是）：positions 是 [{stockCode, quantity 或 aimQuantity}]，仓位为 0 的去掉。
	 * 记下与原仓位的差别（LastAdjustBean）；仓位合计超过 1 或股票不存在时返回错误信息。
	 */
	String adjust(Portfolio p, long time, String idea, JSONArray positions) {
		Map<String, Double> weights = new LinkedHashMap<>();
		double sum = 0;
		for (int i = 0; i < positions.size(); i++) {
			JSONObject o = positions.getJSONObject(i);
			Stock k = stocks.get(o.getString("stockCode"));
			double w = o.containsKey("aimQuantity") ? o.getDoubleValue("aimQuantity") : o.getDoubleValue("quantity");
			if (k == null || k.index) {
				return "股票不存在";
			}
			if (w > 0) {
				weights.put(k.code, w);
				sum += w;
			}
		}
		if (sum > 1.0001) {
			return "仓位合计不能超过100%";
		}
		Map<String, Double> old = p.adjusts.isEmpty() ? Map.of() : p.last().weights;
		Adjust a = new Adjust();
		a.time = time;
		a.idea = idea;
		a.nv = nv(p, time);
		a.weights = weights;
		a.latest = new JSONArray();
		Set<String> codes = new LinkedHashSet<>(old.keySet());
		codes.addAll(weights.keySet());
		for (String code : codes) {
			double from = old.getOrDefault(code, 0.0), to = weights.getOrDefault(code, 0.0);
			if (from != to) {
				JSONObject o = new JSONObject(true);
				o.put("stockCode", code);
				o.put("stockName", stocks.get(code).name);
				o.put("pureValue", weight(from));
				o.put("aimQuantity", weight(to));
				o.put("entrustDirection", to > from ? "b" : "s");
				o.put("currentPrice", String.format("%.2f", price(code, time)));
				a.latest.add(o);
			}
		}
		p.adjusts.add(a);
		return null;
	}

	static String weight(double w) {
		return BigDecimal.valueOf(w).setScale(4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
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
