/*
 * Stand-in for the app's backend, which can't be had (its hosts app.example, app.service.example,
 * api.example, ... are placeholders). A small HTTP(S) server on 127.0.0.1 that the app's JVM
 * reaches through the standard proxy properties, so no URL in the app changes:
 * - a proxy-form request ("POST http://app.example/EarlySee-app/user/login HTTP/1.1") is answered
 *   directly;
 * - "CONNECT host:443" is answered "200 Connection established", then the socket is wrapped as a
 *   server-side TLS socket with the build's key store (target/stub-keystore.p12, passed in the
 *   system property stub.keystore; its certificate names every host the app uses and the test JVM
 *   trusts it through javax.net.ssl.trustStore) and the requests inside are answered the same way.
 * Both path prefixes /EarlySee-app/ and /app/ are served. Every answer is HTTP 200 with a
 * Content-Length; the routes live in AccountRoutes and the files beside it, the data in State.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class StubServer {

	interface Route {
		JSONObject answer(Req r);
	}

	/** 一次请求：params、令牌对应的用户（无效或为空时是匿名） */
	static final class Req {
		JSONObject p, envelope;
		State.User user;

		/** 注册用户（游客和匿名都不算） */
		State.User member() {
			return user == null || "VISITOR".equals(user.role) ? null : user;
		}

		String s(String key) {
			String v = p.getString(key);
			return v == null ? "" : v.trim();
		}

		int i(String key, int def) {
			try {
				return Integer.parseInt(s(key));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** 分页：pageIndex 从 0 起，负数按 0 */
		<T> List<T> page(List<T> all) {
			int size = Math.max(i("pageSize", 10), 0);
			int from = Math.max(i("pageIndex", 0), 0) * size;
			return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
		}
	}

	static final Map<String, Route> ROUTES = new HashMap<>();
	static {
		AccountRoutes.add(ROUTES);
		ContentRoutes.add(ROUTES);
		PortfolioRoutes.add(ROUTES);
	}

	static State sState;
	private static ServerSocket sServer;
	private static SSLSocketFactory sTls;
	/** Test knob: per route, what the next answer goes through (see nextReply) */
	private static final Map<String, BiFunction<JSONObject, JSONObject, JSONObject>> sNext = new HashMap<>();

	private StubServer() {
	}

	// ---- 测试用的 Java 接口 ----

	/** Starts once (binding 127.0.0.1 on a free port) and points the proxy properties at it. */
	public static synchronized void start() {
		if (sServer == null) {
			try {
				sState = State.load();
				sTls = tls();
				sServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			daemon(StubServer::accept);
		}
		String port = String.valueOf(sServer.getLocalPort());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", port);
		System.setProperty("http.nonProxyHosts", "");
	}

	/** Reloads the seed, so each test starts from the same data. */
	public static synchronized void reset() {
		sState = State.load();
		sNext.clear();
	}

	/**
	 * Test knob: the next answer on route (e.g. "portfolio/series") is replaced by what edit makes of
	 * the request's params and that answer, e.g. a failure or a blank field.
	 */
	public static synchronized void nextReply(String route, BiFunction<JSONObject, JSONObject, JSONObject> edit) {
		sNext.put(route, edit);
	}

	/** The last verification code the SMS stand-in sent to this phone, or null. */
	public static synchronized String lastCode(String phone) {
		return sState.codes.get(phone);
	}

	/** A new token for the user with this phone, as login would answer it. */
	public static synchronized String token(String phone) {
		return sState.issue(sState.byPhone(phone));
	}

	/** The user with this phone as user/detail shows it to the user, plus the password; or null. */
	public static synchronized JSONObject user(String phone) {
		State.User u = sState.byPhone(phone);
		if (u == null) {
			return null;
		}
		JSONObject o = sState.person(u, u);
		o.put("password", u.password);
		return o;
	}

	/** The portfolio as portfolio/portfolio answers it to an anonymous caller, or null. */
	public static synchronized JSONObject portfolio(String id) {
		State.Portfolio p = sState.portfolios.get(State.num(id));
		return p == null ? null : PortfolioRoutes.detail(p, null);
	}

	/** The id of the last recharge order of the user with this phone, or null. */
	public static synchronized String lastOrderId(String phone) {
		String id = null;
		for (State.Record o : sState.orders) {
			if (o.userId == sState.byPhone(phone).id) {
				id = o.orderId;
			}
		}
		return id;
	}

	/**
	 * Pays an unpaid recharge order, as only a test may: adds its coins to the balance and a
	 * RECHARGE record. Returns false when there is no such unpaid order.
	 */
	public static synchronized boolean markPaid(String orderId) {
		for (State.Record o : sState.orders) {
			if (o.orderId.equals(orderId) && !sState.records.contains(o)) {
				o.time = System.currentTimeMillis();
				sState.users.get(o.userId).balanceSum += o.money;
				sState.records.add(o);
				return true;
			}
		}
		return false;
	}

	/** Sets the version app/upgrade offers (lastVersion). */
	public static synchronized void lastVersion(String version) {
		sState.app.put("lastVersion", version);
	}

	/** The feedback stored by user/suggestionCommit: {userId, content, os}. */
	public static synchronized List<JSONObject> feedback() {
		return new ArrayList<>(sState.feedback);
	}

	// ---- 套接字、TLS 与 HTTP ----

	private static SSLSocketFactory tls() throws Exception {
		char[] pass = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context.getSocketFactory();
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "stub-server");
		t.setDaemon(true);
		t.start();
	}

	private static void accept() {
		while (true) {
			try {
				Socket s = sServer.accept();
				daemon(() -> serve(s));
			} catch (IOException e) {
				return;
			}
		}
	}

	private static void serve(Socket s) {
		try (Socket socket = s) {
			exchange(socket, new BufferedInputStream(socket.getInputStream()), socket.getOutputStream());
		} catch (IOException e) {
			// 客户端断开
		}
	}

	/** Answers the requests on one connection until the client closes it. */
	private static void exchange(Socket socket, InputStream in, OutputStream out) throws IOException {
		for (String line; (line = readLine(in)) != null && !line.isEmpty();) {
			String[] request = line.split(" ");
			Map<String, String> headers = new HashMap<>();
			for (String h; !(h = readLine(in)).isEmpty();) {
				int colon = h.indexOf(':');
				headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
			}
			if (request[0].equals("CONNECT")) {
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				String host = request[1].substring(0, request[1].lastIndexOf(':'));
				SSLSocket tls = (SSLSocket) sTls.createSocket(socket, host, socket.getPort(), false);
				tls.setUseClientMode(false);
				exchange(tls, new BufferedInputStream(tls.getInputStream()), tls.getOutputStream());
				return;
			}
			byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
			Reply reply = answer(URI.create(request[1]).getPath(), body);
			out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + reply.type + "\r\nContent-Length: " + reply.body.length + "\r\n\r\n")
					.getBytes(StandardCharsets.US_ASCII));
			out.write(reply.body);
			out.flush();
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != '\n';) {
			if (c == -1) {
				return line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
			}
			if (c != '\r') {
				line.write(c);
			}
		}
		return line.toString(StandardCharsets.UTF_8);
	}

	// ---- 路由 ----

	record Reply(String type, byte[] body) {
	}

	static synchronized Reply answer(String path, byte[] body) {
		String route = path.startsWith("/EarlySee-app/") ? path.substring(14) : path.startsWith("/app/") ? path.substring(5) : path;
		byte[] image = route.startsWith("img/") ? sState.image(route.substring(4)) : null;
		if (image != null) {
			return new Reply(route.endsWith(".png") ? "image/png" : "image/jpeg", image);
		}
		JSONObject page = sState.page(route);
		if (page != null) {
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + page.getString("title")
					+ "</title></head><body><h3>" + page.getString("title") + "</h3>");
			for (Object p : page.getJSONArray("text")) {
				html.append("<p>").append(p).append("</p>");
			}
			return new Reply("text/html;charset=UTF-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
		}
		return new Reply("application/json;charset=UTF-8", json(route, body).toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	private static JSONObject json(String route, byte[] body) {
		Route r = ROUTES.get(route);
		if (r == null) {
			return fail("接口不存在");
		}
		Req req = new Req();
		try {
			req.envelope = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			req.envelope = null;
		}
		if (req.envelope == null) {
			return fail("请求格式错误");
		}
		req.p = req.envelope.containsKey("params") ? req.envelope.getJSONObject("params") : new JSONObject();
		Integer id = sState.tokens.get(req.envelope.getString("token"));
		req.user = id == null ? null : sState.users.get(id);
		JSONObject reply = r.answer(req);
		BiFunction<JSONObject, JSONObject, JSONObject> edit = sNext.remove(route);
		return edit == null ? reply : edit.apply(req.p, reply);
	}

	// ---- 回复 ----

	static JSONObject ok(String message) {
		JSONObject o = new JSONObject(true);
		o.put("success", true);
		o.put("message", message);
		return o;
	}

	static JSONObject ok(String message, Object data) {
		JSONObject o = ok(message);
		o.put("data", data);
		return o;
	}

	static JSONObject fail(String message) {
		JSONObject o = new JSONObject(true);
		o.put("success", false);
		o.put("message", message);
		return o;
	}

	static final String LOGIN_FIRST = "请先登录";
}
