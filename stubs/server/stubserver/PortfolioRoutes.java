/*
 * Stand-in for the app's backend, which can't be had: the portfolio routes. Prices come from the
 * seeded stocks moving by State.price; net values and incomes are computed from each portfolio's
 * positions and those prices (State.nv), so creates, adjusts and follows show in later reads.
 */
package stubserver;

import static stubserver.StubServer.LOGIN_FIRST;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.ToDoubleFunction;

import stubserver.State.Adjust;
import stubserver.State.Portfolio;
import stubserver.State.Stock;
import stubserver.State.User;
import stubserver.StubServer.Req;
import stubserver.StubServer.Route;

final class PortfolioRoutes {

	private PortfolioRoutes() {
	}

	static void add(Map<String, Route> m) {
		m.put("portfolio/quote", PortfolioRoutes::quote);
		m.put("portfolio/stocks", PortfolioRoutes::stocks);
		m.put("portfolio/portfolios", PortfolioRoutes::portfolios);
		m.put("portfolio/create", PortfolioRoutes::create);
		m.put("portfolio/portfolio", PortfolioRoutes::portfolio);
		m.put("portfolio/adjust", PortfolioRoutes::adjust);
		m.put("portfolio/adjustHistory", PortfolioRoutes::adjustHistory);
		m.put("portfolio/adjustHistoryDetail", PortfolioRoutes::adjustHistoryDetail);
		m.put("portfolio/editPortfolioDesc", PortfolioRoutes::editPortfolioDesc);
		m.put("portfolio/valueHistory", PortfolioRoutes::valueHistory);
		m.put("portfolio/series", PortfolioRoutes::series);
	}

	private static State st() {
		return StubServer.sState;
	}

	private static long now() {
		return System.currentTimeMillis();
	}

	// ---- 行情 ----

	/** 每个请求的代码都有一项：现价、较昨收的涨跌额和涨跌幅 */
	static JSONObject quote(Req r) {
		JSONObject data = new JSONObject(true);
		long yesterday = State.close(LocalDate.now().minusDays(1));
		for (String code : r.s("stockcode").split(",")) {
			Stock k = st().stocks.get(code.trim());
			if (k == null) {
				return fail("股票代码不存在：" + code);
			}
			double price = st().price(k.code, now()), last = st().price(k.code, yesterday);
			JSONObject o = new JSONObject(true);
			o.put("name", k.name);
			o.put("currentPrice", String.format("%.2f", price));
			o.put("changeAmount", String.format("%.2f", price - last));
			o.put("changeRate", String.format("%.2f%%", (price / last - 1) * 100));
			data.put(k.code, o);
		}
		return ok("", data);
	}

	/** 按代码或名称找股票（指数不算） */
	static JSONObject stocks(Req r) {
		String q = r.s("stockQuery");
		List<JSONObject> list = new ArrayList<>();
		for (Stock k : st().stocks.values()) {
			if (!q.isEmpty() && !k.index && (k.code.contains(q) || k.name.contains(q))) {
				JSONObject o = new JSONObject(true);
				o.put("stockCode", k.code);
				o.put("name", k.name);
				o.put("isDelist", k.delist ? "1" : "0");
				list.add(o);
			}
		}
		return ok("", r.page(list));
	}

	// ---- 组合列表 ----

	static double sumIncome(Portfolio p) {
		return st().income(p, p.created);
	}

	/** CombBean；income 是小数，time 是发布或最近调仓的时间 */
	static JSONObject comb(Portfolio p, User caller, double income, long time) {
		JSONObject o = new JSONObject(true);
		o.put("id", String.valueOf(p.id));
		o.put("name", p.name);
		o.put("auth", st().users.get(p.userId).nickName);
		o.put("userId", String.valueOf(p.userId));
		o.put("time", State.time(time, "yyyy-MM-dd HH:mm"));
		o.put("isAttention", st().follows(caller, "PORTFOLIO", String.valueOf(p.id)) ? "1" : "0");
		o.put("attentionCount", String.valueOf(st().count("PORTFOLIO", null, String.valueOf(p.id))));
		o.put("income", Math.round(income * 10000) / 10000.0);
		return o;
	}

	static JSONObject comb(Portfolio p, User caller) {
		return comb(p, caller, sumIncome(p), p.last().time);
	}

	/** type：recommand（每次轮换）、newest、adjust、income:day|week|month|sum、hot、owner:<id> */
	static JSONObject portfolios(Req r) {
		String type = r.s("type");
		List<Portfolio> list = new ArrayList<>(st().portfolios.values());
		ToDoubleFunction<Portfolio> income = PortfolioRoutes::sumIncome;
		boolean created = false;
		if (type.equals("recommand")) {
			list.sort(Comparator.comparingDouble(p -> -sumIncome(p)));
			Collections.rotate(list, -(st().combTurn++ % Math.max(list.size(), 1)));
		} else if (type.equals("newest")) {
			list.sort(Comparator.comparingLong(p -> -p.created));
			created = true;
		} else if (type.equals("adjust")) {
			list.removeIf(p -> p.adjusts.size() < 2);
			list.sort(Comparator.comparingLong(p -> -p.last().time));
		} else if (type.startsWith("income:")) {
			long from = since(type.substring(7));
			income = p -> st().income(p, from);
			list.sort(Comparator.comparingDouble(income).reversed());
		} else if (type.equals("hot")) {
			list.sort(Comparator.comparingInt(p -> -st().count("PORTFOLIO", null, String.valueOf(p.id))));
		} else if (type.startsWith("owner:")) {
			int owner = State.num(type.substring(6));
			list.removeIf(p -> p.userId != owner);
			list.sort(Comparator.comparingLong(p -> -p.created));
		} else {
			return fail("未知的列表类型");
		}
		JSONArray data = new JSONArray();
		for (Portfolio p : r.page(list)) {
			data.add(comb(p, r.user, income.applyAsDouble(p), created ? p.created : p.last().time));
		}
		return ok("", data);
	}

	/** 收益的起点：昨收、一周前、一月前、一年前或创建 */
	static long since(String period) {
		switch (period) {
		case "day":
			return State.close(LocalDate.now().minusDays(1));
		case "week":
			return now() - 7 * 86400000L;
		case "month":
			return now() - 30 * 86400000L;
		case "year":
			return now() - 365 * 86400000L;
		default:
			return 0;
		}
	}

	// ---- 单个组合 ----

	private static Portfolio find(Req r) {
		return st().portfolios.get(State.num(r.s("id")));
	}

	static JSONObject portfolio(Req r) {
		Portfolio p = find(r);
		return p == null ? fail("组合不存在") : ok("", detail(p, r.user));
	}

	/** CombDetailBean 加 user、portfolioAdjustPositions、portfolioInfo、latestAdjust、portfolioPositions */
	static JSONObject detail(Portfolio p, User caller) {
		Adjust last = p.last();
		double sum = sumIncome(p);
		long lower = st().portfolios.values().stream().filter(x -> x != p && sumIncome(x) < sum).count();
		int others = st().portfolios.size() - 1;
		JSONObject o = new JSONObject(true);
		o.put("id", String.valueOf(p.id));
		o.put("name", p.name);
		o.put("description", p.description);
		o.put("tags", p.tags);
		o.put("portfolioCode", String.format("ZH%06d", p.id));
		o.put("attentionCount", st().count("PORTFOLIO", null, String.valueOf(p.id)));
		o.put("createTime", State.time(p.created, "yyyy-MM-dd HH:mm:ss"));
		o.put("rankingRate", String.format("%.2f", others == 0 ? 100.0 : lower * 100.0 / others));
		o.put("userId", String.valueOf(p.userId));
		o.put("user", st().person(st().users.get(p.userId), caller));
		o.put("portfolioAdjustPositions", adjustPositions(last));
		JSONObject info = new JSONObject(true);
		double stocks = last.weights.values().stream().mapToDouble(Double::doubleValue).sum();
		info.put("id", String.valueOf(p.id));
		info.put("pureValue", String.format("%.4f", st().nv(p, now())));
		info.put("availableMoney", State.weight(1 - stocks));
		info.put("availablePositions", State.weight(stocks));
		info.put("freezonMoney", "0");
		for (String period : new String[] {"day", "week", "month", "year"}) {
			info.put(period + "IncomeRate", String.format("%.4f", st().income(p, since(period))));
		}
		info.put("sumIncome", String.format("%.4f", sum));
		o.put("portfolioInfo", info);
		o.put("latestAdjust", last.latest);
		JSONArray positions = new JSONArray();
		for (Map.Entry<String, Double> w : last.weights.entrySet()) {
			JSONObject k = new JSONObject(true);
			k.put("stockCode", w.getKey());
			k.put("stockName", st().stocks.get(w.getKey()).name);
			k.put("quantity", State.weight(w.getValue()));
			positions.add(k);
		}
		o.put("portfolioPositions", positions);
		return o;
	}

	static JSONObject adjustPositions(Adjust a) {
		JSONObject o = new JSONObject(true);
		o.put("createTime", State.time(a.time, "yyyy-MM-dd HH:mm:ss"));
		o.put("idea", a.idea);
		return o;
	}

	/** 调仓记录，最新的在前（第一条是创建） */
	private static List<Adjust> history(Portfolio p) {
		List<Adjust> list = new ArrayList<>(p.adjusts);
		Collections.reverse(list);
		return list;
	}

	/** CombAdjustBean */
	static JSONObject adjustHistory(Req r) {
		Portfolio p = find(r);
		if (p == null) {
			return fail("组合不存在");
		}
		User owner = st().users.get(p.userId);
		JSONArray data = new JSONArray();
		for (Adjust a : r.page(history(p))) {
			JSONObject o = adjustPositions(a);
			o.put("time", State.time(a.time, "yyyy-MM-dd HH:mm"));
			o.put("nickName", owner.nickName);
			o.put("portrait", st().portrait(owner));
			o.put("userId", String.valueOf(owner.id));
			data.add(o);
		}
		return ok("", data);
	}

	static JSONObject adjustHistoryDetail(Req r) {
		Portfolio p = find(r);
		if (p == null) {
			return fail("组合不存在");
		}
		JSONArray data = new JSONArray();
		for (Adjust a : r.page(history(p))) {
			JSONObject o = new JSONObject(true);
			o.put("portfolioAdjustPositions", adjustPositions(a));
			o.put("latestAdjust", a.latest);
			data.add(o);
		}
		return ok("", data);
	}

	// ---- 创建、调仓、修改 ----

	/** positions 是 JSON 数组的文字：[{"quantity":"0.25","stockCode":"sh600000","stockName":"浦发银行"}, ...] */
	static JSONObject create(Req r) {
		User u = r.member();
		if (u == null) {
			return fail(LOGIN_FIRST);
		}
		if (!"MEDIAUSER".equals(u.role)) {
			return fail("只有自媒体用户可以创建组合");
		}
		if (r.s("name").isEmpty()) {
			return fail("请输入组合名称");
		}
		Portfolio p = new Portfolio();
		p.id = st().portfolios.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
		p.userId = u.id;
		p.name = r.s("name");
		p.tags = r.s("tags");
		p.description = r.s("description");
		p.created = now();
		String error = st().adjust(p, p.created, p.description, positions(r, "positions"));
		if (error != null) {
			return fail(error);
		}
		st().portfolios.put(p.id, p);
		JSONObject data = new JSONObject();
		data.put("id", p.id);
		return ok("创建成功", data);
	}

	private static JSONArray positions(Req r, String key) {
		try {
			JSONArray a = JSON.parseArray(r.s(key));
			return a == null ? new JSONArray() : a;
		} catch (RuntimeException e) {
			return new JSONArray();
		}
	}

	private static String notOwner(Req r, Portfolio p) {
		if (r.member() == null) {
			return LOGIN_FIRST;
		}
		if (p == null) {
			return "组合不存在";
		}
		return p.userId == r.member().id ? null : "只能修改自己的组合";
	}

	/** entrust 是 JSON 数组的文字：[{"aimQuantity":"0.3","stockCode":...}, ...]，包括调为 0 的 */
	static JSONObject adjust(Req r) {
		Portfolio p = find(r);
		String error = notOwner(r, p);
		if (error == null) {
			error = st().adjust(p, now(), r.s("idea"), positions(r, "entrust"));
		}
		return error == null ? ok("调仓成功") : fail(error);
	}

	static JSONObject editPortfolioDesc(Req r) {
		Portfolio p = find(r);
		String error = notOwner(r, p);
		if (error == null && r.s("portfolioName").isEmpty()) {
			error = "请输入组合名称";
		}
		if (error != null) {
			return fail(error);
		}
		p.name = r.s("portfolioName");
		p.description = r.s("portfolioDesc");
		return ok("修改成功");
	}

	// ---- 净值与走势 ----

	/** 每个交易日收盘的净值，最新的在前；maxValue 在根上 */
	static JSONObject valueHistory(Req r) {
		Portfolio p = find(r);
		if (p == null) {
			return fail("组合不存在");
		}
		List<JSONObject> list = new ArrayList<>();
		double max = 0;
		for (LocalDate d : State.tradeDays(State.day(p.created))) {
			double v = Math.round(st().nv(p, Math.min(State.close(d), now())) * 10000) / 10000.0;
			max = Math.max(max, v);
			JSONObject o = new JSONObject(true);
			o.put("tradeDay", d.toString());
			o.put("value", v);
			list.add(0, o);
		}
		JSONObject reply = ok("", r.page(list));
		reply.put("maxValue", max);
		return reply;
	}

	/** 从 startDate（不早于创建）起的累计收益（百分数），与上证指数对比 */
	static JSONObject series(Req r) {
		Portfolio p = find(r);
		if (p == null) {
			return fail("组合不存在");
		}
		LocalDate start = State.day(p.created);
		try {
			LocalDate asked = LocalDate.parse(r.s("startDate"));
			start = asked.isAfter(start) ? asked : start;
		} catch (RuntimeException e) {
			// 没有给开始日期就从创建起
		}
		JSONArray mine = new JSONArray(), index = new JSONArray();
		double min = 0, max = 0, nv0 = 0, idx0 = 0;
		for (LocalDate d : State.tradeDays(start)) {
			long t = Math.max(Math.min(State.close(d), now()), p.created);
			double nv = st().nv(p, t), idx = st().price("sh000001", t);
			if (nv0 == 0) {
				nv0 = nv;
				idx0 = idx;
			}
			double a = (nv / nv0 - 1) * 100, b = (idx / idx0 - 1) * 100;
			min = Math.min(min, Math.min(a, b));
			max = Math.max(max, Math.max(a, b));
			mine.add(point(d, a));
			index.add(point(d, b));
		}
		JSONObject data = new JSONObject(true);
		data.put("portfolioIncome", mine);
		data.put("dayQuote", index);
		data.put("minIncome", String.format("%.2f", min));
		data.put("maxIncome", String.format("%.2f", max));
		return ok("", data);
	}

	private static JSONObject point(LocalDate d, double income) {
		JSONObject o = new JSONObject(true);
		o.put("x", d.toString());
		o.put("income", String.format("%.2f", income));
		return o;
	}
}
