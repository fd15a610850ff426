/*
 * Stand-in for the app's backend, which can't be had: content, follows, comments, search and money
 * routes. Billing is a stand-in too: a recharge order stays unpaid; only a test's own call
 * (StubServer.markPaid) pays it.
 */
package stubserver;

import static stubserver.StubServer.LOGIN_FIRST;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import stubserver.State.Comment;
import stubserver.State.Follow;
import stubserver.State.Info;
import stubserver.State.Media;
import stubserver.State.Record;
import stubserver.State.User;
import stubserver.StubServer.Req;
import stubserver.StubServer.Route;

final class ContentRoutes {

	private ContentRoutes() {
	}

	static void add(Map<String, Route> m) {
		m.put("advertisement/findAdvertisement", ContentRoutes::findAdvertisement);
		m.put("mediainfo/getHotInfos", ContentRoutes::getHotInfos);
		m.put("user/recommend", ContentRoutes::recommend);
		m.put("mediainfo/getMediaInfos", r -> ok("", r.page(mediaList(r, x -> true))));
		m.put("user/getMyMediaInfoList", r -> ok("", r.page(mediaList(r, x -> x.userId == State.num(r.s("userId"))))));
		m.put("mediainfo/getMediaInfo", ContentRoutes::getMediaInfo);
		m.put("mediainfo/commitMediaInfo", ContentRoutes::commitMediaInfo);
		m.put("mediainfo/deleteMediaInfos", ContentRoutes::deleteMediaInfos);
		m.put("info/infoList", r -> ok("", r.page(infoList(x -> true))));
		m.put("info/getInfo", ContentRoutes::getInfo);
		m.put("info/addViewCount", ContentRoutes::addViewCount);
		m.put("thumbup/getThumbupCount", ContentRoutes::getThumbupCount);
		m.put("thumbup/thumbup", ContentRoutes::thumbup);
		m.put("attention/saveAttention", ContentRoutes::saveAttention);
		m.put("attention/removeAttention", ContentRoutes::removeAttention);
		m.put("attention/getAttentions", ContentRoutes::getAttentions);
		m.put("comment/commit", ContentRoutes::commit);
		m.put("comment/getTopList", r -> ok("", r.page(comments(r.s("infoType"), r.s("parentId")))));
		m.put("comment/getReply", r -> ok("", r.page(comments("COMMENT", r.s("parentId")))));
		m.put("search/search", ContentRoutes::search);
		m.put("product/buy", ContentRoutes::buy);
		m.put("user/isTAF", ContentRoutes::isTAF);
		m.put("account/recharge", ContentRoutes::recharge);
		m.put("account/accountRecord", ContentRoutes::accountRecord);
	}

	private static State st() {
		return StubServer.sState;
	}

	// ---- 列表项（字段即 App 的 bean） ----

	/** 看得到全文：免费、作者本人或已购买 */
	static boolean access(Media m, User u) {
		return m.price == 0 || u != null && (u.id == m.userId || bought(u, m));
	}

	static boolean bought(User u, Media m) {
		for (Record r : st().records) {
			if (r.userId == u.id && r.type.equals("PURCHASE") && r.itemId == m.id) {
				return true;
			}
		}
		return false;
	}

	/** MediaBean（也带 PersonMineBean 的 productType）；付费未购买时 content 只是摘要 */
	static JSONObject media(Media m, User caller) {
		User author = st().users.get(m.userId);
		JSONObject o = new JSONObject(true);
		o.put("id", String.valueOf(m.id));
		o.put("title", m.title);
		o.put("content", access(m, caller) ? m.content : m.describe);
		o.put("describe", m.describe);
		o.put("auth", author.nickName);
		o.put("userId", String.valueOf(m.userId));
		o.put("userPortrait", st().portrait(author));
		o.put("releaseTime", State.time(m.time, "yyyy-MM-dd HH:mm"));
		o.put("price", String.valueOf(m.price));
		o.put("productType", "MEDIAINFO");
		return o;
	}

	/** LiveBean */
	static JSONObject live(Info i) {
		JSONObject o = new JSONObject(true);
		o.put("id", String.valueOf(i.id));
		o.put("title", i.title);
		o.put("content", i.content);
		o.put("releaseTime", State.time(i.time, "HH:mm"));
		o.put("releaseDate", State.time(i.time, "yyyy-MM-dd"));
		o.put("hot", String.valueOf(i.hot));
		o.put("viewcount", String.valueOf(i.viewcount));
		o.put("productType", "INFO");
		o.put("price", "0");
		return o;
	}

	/** MediaUser / PersonAttentBean */
	static JSONObject author(User u) {
		JSONObject o = new JSONObject(true);
		o.put("id", u.id);
		o.put("nickName", u.nickName);
		o.put("portrait", st().portrait(u));
		o.put("note", u.note);
		o.put("fanscount", st().count("USER", null, String.valueOf(u.id)));
		return o;
	}

	/** 最新的在前 */
	static List<JSONObject> mediaList(Req r, Predicate<Media> filter) {
		return st().media.values().stream().filter(filter).sorted(Comparator.comparingLong((Media m) -> -m.time))
				.map(m -> media(m, r.user)).collect(Collectors.toList());
	}

	static List<JSONObject> infoList(Predicate<Info> filter) {
		return st().infos.values().stream().filter(filter).sorted(Comparator.comparingLong((Info i) -> -i.time))
				.map(ContentRoutes::live).collect(Collectors.toList());
	}

	// ---- 首页 ----

	static JSONObject findAdvertisement(Req r) {
		JSONArray data = new JSONArray();
		for (JSONObject ad : st().ads) {
			JSONObject o = new JSONObject(true);
			o.put("id", ad.getString("id"));
			o.put("title", ad.getString("title"));
			o.put("url", State.BASE + "img/ad-" + ad.getString("id") + ".png");
			o.put("adLinks", State.BASE + "ad/" + ad.getString("id") + ".html");
			data.add(o);
		}
		return ok("", data);
	}

	/** 头条：点赞和评论最多的文章 */
	static JSONObject getHotInfos(Req r) {
		List<Media> list = new ArrayList<>(st().media.values());
		list.sort(Comparator.comparingInt((Media m) -> -heat(m)).thenComparingLong(m -> -m.time));
		return ok("", r.page(list.stream().map(m -> media(m, r.user)).collect(Collectors.toList())));
	}

	private static int heat(Media m) {
		String id = String.valueOf(m.id);
		return st().thumbups.getOrDefault("MEDIAINFO:" + id, Set.of()).size() + comments("MEDIAINFO", id).size();
	}

	/** 推荐作者：每次请求轮换一组，“换一组”就换了 */
	static JSONObject recommend(Req r) {
		List<User> authors = st().users.values().stream()
				.filter(u -> "MEDIAUSER".equals(u.role) && (r.user == null || u.id != r.user.id)).collect(Collectors.toList());
		int size = Math.max(r.i("pageSize", 4), 1);
		JSONArray data = new JSONArray();
		for (int k = 0; k < Math.min(size, authors.size()); k++) {
			User u = authors.get((st().recommendTurn * size + k) % authors.size());
			JSONObject o = new JSONObject(true);
			o.put("id", u.id);
			o.put("name", u.nickName);
			o.put("portrait", st().portrait(u));
			o.put("isAttention", st().follows(r.user, "USER", String.valueOf(u.id)) ? "1" : "0");
			data.add(o);
		}
		st().recommendTurn++;
		return ok("", data);
	}

	// ---- 文章与资讯 ----

	static JSONObject getMediaInfo(Req r) {
		Media m = st().media.get(State.num(r.s("id")));
		return m == null ? fail("文章不存在") : ok("", media(m, r.user));
	}

	static JSONObject commitMediaInfo(Req r) {
		User u = r.member();
		if (u == null) {
			return fail(LOGIN_FIRST);
		}
		if (!"MEDIAUSER".equals(u.role)) {
			return fail("只有自媒体用户可以发布");
		}
		int price = r.i("price", r.s("price").isEmpty() ? 0 : -1);
		if (r.s("title").isEmpty() || r.s("content").isEmpty()) {
			return fail("标题和内容不能为空");
		}
		if (price < 0) {
			return fail("价格格式错误");
		}
		if (price > 0 && r.s("describe").isEmpty()) {
			return fail("付费文章请填写摘要");
		}
		Media m = new Media();
		m.id = ++st().lastMediaId;
		m.userId = u.id;
		m.price = price;
		m.title = r.s("title");
		m.content = r.s("content");
		m.describe = r.s("describe");
		m.time = System.currentTimeMillis();
		st().media.put(m.id, m);
		return ok("发布成功");
	}

	/** ids 为 "3,5,"：只能删自己的文章，有一篇不是就都不删；别人对它们的收藏一并去掉 */
	static JSONObject deleteMediaInfos(Req r) {
		User u = r.member();
		if (u == null) {
			return fail(LOGIN_FIRST);
		}
		List<Media> list = new ArrayList<>();
		for (String id : r.s("ids").split(",")) {
			Media m = st().media.get(State.num(id));
			if (m == null || m.userId != u.id) {
				return fail(m == null ? "文章不存在" : "只能删除自己的文章");
			}
			list.add(m);
		}
		for (Media m : list) {
			st().media.remove(m.id);
			st().follows.removeIf(f -> f.type.equals("MEDIAINFO") && State.num(f.targetId) == m.id);
		}
		return ok("删除成功");
	}

	static JSONObject getInfo(Req r) {
		Info i = st().infos.get(State.num(r.s("id")));
		return i == null ? fail("资讯不存在") : ok("", live(i));
	}

	static JSONObject addViewCount(Req r) {
		Info i = st().infos.get(State.num(r.s("id")));
		if (i == null) {
			return fail("资讯不存在");
		}
		i.viewcount++;
		return ok("");
	}

	static JSONObject getThumbupCount(Req r) {
		Set<Integer> users = st().thumbups.getOrDefault(r.s("infoType") + ":" + r.s("infoId"), Set.of());
		JSONObject data = new JSONObject(true);
		data.put("count", users.size());
		data.put("isThumbup", r.user != null && users.contains(r.user.id));
		return ok("", data);
	}

	/** 每人只能赞一次 */
	static JSONObject thumbup(Req r) {
		User u = r.member();
		if (u == null) {
			return fail(LOGIN_FIRST);
		}
		if (!st().exists(r.s("infoType"), r.s("infoId"))) {
			return fail("点赞对象不存在");
		}
		Set<Integer> users = st().thumbups.computeIfAbsent(r.s("infoType") + ":" + r.s("infoId"), k -> new HashSet<>());
		JSONObject reply = users.add(u.id) ? ok("点赞成功") : fail("您已经点过赞了");
		JSONObject data = new JSONObject();
		data.put("count", users.size());
		reply.put("data", data);
		return reply;
	}

	// ---- 关注与收藏 ----

	static JSONObject saveAttention(Req r) {
		User u = r.member();
		if (u == null) {
			return fail(LOGIN_FIRST);
		}
		String type = r.s("productType"), target = r.s("targetId");
		if (!st().exists(type, target)) {
			return fail("关注对象不存在");
		}
		boolean collect = type.equals("MEDIAINFO") || type.equals("INFO");
		if (st().find(u.id, type, target) != null) {
			return collect ? fail("已收藏") : ok("已关注");
		}
		st().follow(u.id, type, target);
		return ok(collect ? "收藏成功" : "关注成功");
	}

	/** ids 有三种写法："17"、"3,5,8,"（类型在 productType）和 "12,MEDIAINFO;7,INFO;" */
	static JSONObject removeAttention(Req r) {
		User u = r.member();
		if (u == null) {
			return fail(LOGIN_FIRST);
		}
		for (String part : r.s("ids").split(";")) {
			String[] pair = part.split(",");
			if (pair.length == 2 && State.num(pair[1]) < 0) {
				st().follows.remove(st().find(u.id, pair[1].trim(), pair[0].trim()));
				continue;
			}
			for (String id : pair) {
				st().follows.remove(st().find(u.id, r.s("productType"), id.trim()));
			}
		}
		return ok("取消成功");
	}

	/** 调用者关注或收藏的，最新的在前；productType 可以是逗号分隔的几种 */
	static JSONObject getAttentions(Req r) {
		User u = r.member();
		if (u == null) {
			return ok("", new JSONArray());
		}
		List<String> types = Arrays.asList(r.s("productType").split(","));
		List<Follow> list = st().follows.stream().filter(f -> f.userId == u.id && types.contains(f.type))
				.sorted(Comparator.comparingLong((Follow f) -> -f.seq)).collect(Collectors.toList());
		JSONArray data = new JSONArray();
		for (Follow f : r.page(list)) {
			data.add(followed(f, u));
		}
		return ok("", data);
	}

	static JSONObject followed(Follow f, User caller) {
		switch (f.type) {
		case "USER":
			return author(st().user(f.targetId));
		case "MEDIAINFO":
			return media(st().media.get(State.num(f.targetId)), caller);
		case "PORTFOLIO":
			return PortfolioRoutes.comb(st().portfolios.get(State.num(f.targetId)), caller);
		default:
			return live(st().infos.get(State.num(f.targetId)));
		}
	}

	// ---- 评论 ----

	static List<JSONObject> comments(String infoType, String parentId) {
		return st().comments.values().stream().filter(c -> c.infoType.equals(infoType) && c.parentId.equals(parentId))
				.sorted(Comparator.comparingLong((Comment c) -> -c.time)).map(ContentRoutes::comment).collect(Collectors.toList());
	}

	/** CommentBean（nickname 是小写 n） */
	static JSONObject comment(Comment c) {
		User u = st().users.get(c.userId);
		JSONObject o = new JSONObject(true);
		o.put("id", c.id);
		o.put("nickname", u.nickName);
		o.put("portrait", st().portrait(u));
		o.put("userId", String.valueOf(u.id));
		o.put("content", c.content);
		o.put("time", State.time(c.time, "yyyy-MM-dd HH:mm"));
		o.put("replyCount", comments("COMMENT", String.valueOf(c.id)).size());
		return o;
	}

	static JSONObject commit(Req r) {
		User u = r.member();
		if (u == null) {
			return fail(LOGIN_FIRST);
		}
		if (!st().exists(r.s("infoType"), r.s("parentId"))) {
			return fail("评论对象不存在");
		}
		if (r.s("content").isEmpty()) {
			return fail("请输入评论内容");
		}
		Comment c = new Comment();
		c.id = st().comments.size() + 1;
		c.userId = u.id;
		c.infoType = r.s("infoType");
		c.parentId = r.s("parentId");
		c.content = r.s("content");
		c.time = System.currentTimeMillis();
		st().comments.put(c.id, c);
		return ok(c.infoType.equals("COMMENT") ? "回复成功" : "评论成功");
	}

	// ---- 搜索 ----

	/** 四组都要有，没有匹配就是空数组 */
	static JSONObject search(Req r) {
		String q = r.s("query");
		boolean any = !q.isEmpty();
		JSONObject data = new JSONObject(true);
		data.put("MEDIAINFO", r.page(mediaList(r, m -> any && (m.title.contains(q) || m.describe.contains(q)
				|| st().users.get(m.userId).nickName.contains(q)))));
		data.put("MEDIAUSER", r.page(st().users.values().stream().filter(u -> any && "MEDIAUSER".equals(u.role) && u.nickName.contains(q))
				.map(ContentRoutes::author).collect(Collectors.toList())));
		data.put("INFO", r.page(infoList(i -> any && (i.title.contains(q) || i.content.contains(q)))));
		data.put("STOCK", r.page(st().stocks.values().stream().filter(k -> any && (k.code.contains(q) || k.name.contains(q))).map(k -> {
			JSONObject o = new JSONObject(true);
			o.put("secucode", k.code.substring(2));
			o.put("secuabbr", k.name);
			return o;
		}).collect(Collectors.toList())));
		return ok("", data);
	}

	// ---- 购买与账户 ----

	/** 用余额（上证币）买付费文章，余额不足则拒绝 */
	static JSONObject buy(Req r) {
		User u = r.member();
		if (u == null) {
			return fail(LOGIN_FIRST);
		}
		Media m = st().media.get(State.num(r.s("itemId")));
		if (m == null) {
			return fail("文章不存在");
		}
		if (access(m, u)) {
			return fail("您已拥有该文章");
		}
		if (u.balanceSum < m.price) {
			return fail("余额不足");
		}
		u.balanceSum -= m.price;
		Record p = new Record();
		p.userId = u.id;
		p.type = "PURCHASE";
		p.money = m.price;
		p.itemId = m.id;
		p.title = m.title;
		p.time = System.currentTimeMillis();
		p.orderId = st().orderId(p.type, p.time);
		st().records.add(p);
		return ok("购买成功");
	}

	static JSONObject isTAF(Req r) {
		Media m = st().media.get(State.num(r.s("itemId")));
		return m == null ? fail("文章不存在") : ok("", access(m, r.user));
	}

	/** 支付是替身：订单总是未支付，只有测试能调用 StubServer.markPaid */
	static JSONObject recharge(Req r) {
		User u = r.member();
		if (u == null) {
			return fail(LOGIN_FIRST);
		}
		int rmb = r.i("rmb", 0);
		if (rmb <= 0) {
			return fail("请输入充值金额");
		}
		Record o = new Record();
		o.userId = u.id;
		o.type = "RECHARGE";
		o.rmb = rmb;
		o.money = rmb * 100;
		o.title = "充值";
		o.orderId = st().orderId(o.type, System.currentTimeMillis());
		st().orders.add(o);
		JSONObject data = new JSONObject(true);
		data.put("orderId", o.orderId);
		data.put("rmb", o.rmb);
		data.put("money", o.money);
		JSONObject reply = fail("支付未完成");
		reply.put("data", data);
		return reply;
	}

	/** AccountBean，按时间倒序（App 按月分组） */
	static JSONObject accountRecord(Req r) {
		User u = r.member();
		if (u == null) {
			return fail(LOGIN_FIRST);
		}
		List<String> types = Arrays.asList(r.s("type").split(","));
		List<Record> list = st().records.stream().filter(p -> p.userId == u.id && types.contains(p.type))
				.sorted(Comparator.comparingLong((Record p) -> -p.time)).collect(Collectors.toList());
		JSONArray data = new JSONArray();
		for (Record p : r.page(list)) {
			JSONObject o = new JSONObject(true);
			o.put("type", p.type);
			o.put("money", p.money);
			o.put("rmb", p.rmb);
			o.put("title", p.title);
			o.put("orderId", p.orderId);
			o.put("tradeTime", State.time(p.time, "yyyy-MM-dd HH:mm:ss"));
			data.add(o);
		}
		return ok("", data);
	}
}
