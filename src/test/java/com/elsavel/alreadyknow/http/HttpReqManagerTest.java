/*
 * Runs HttpReqManager against a local HttpServer and against addresses outside it. Each request
 * executes a tasker and waits for two callback events, end and then the outcome, recorded as
 * strings in events. The local server records each request's Content-Type, and its Cookie, Referer
 * and body, so tests can check what went out. It answers every path with a {} body and a session
 * cookie, with status 500 on /fail and 200 elsewhere.
 */
package com.elsavel.alreadyknow.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elsavel.alreadyknow.AppCase;
import com.elsavel.alreadyknow.KnowContants;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpReqManagerTest extends AppCase {

	/** 按顺序记下回调 */
	private final List<String> events = new ArrayList<String>();
	/**
	 * One entry per request the local server gets: cookie, referer and body joined by spaces, with
	 * "null" for a missing header.
	 */
	private final List<String> seen = new ArrayList<String>();
	private final List<String> types = new ArrayList<String>();
	private HttpServer local;

	private final IHttpReqCallback callback = new IHttpReqCallback() {
		// Start is not recorded, so each finished request adds exactly two events.
		public void onHttpReqStart(int id) { }
		public void onHttpReqEnd(int id) { events.add("end"); }
		public void onHttpReqConnSuccess(byte[] buffer, int id) { events.add("success:" + new String(buffer, StandardCharsets.UTF_8)); }
		public void onHttpReqConnFail(int id) { events.add("connFail"); }
		public void onHttpReqTimeout(int id) { events.add("timeout"); }
		public void onHttpReqServerRefused(int id) { events.add("refused"); }
		public void onHttpReqDataError(int id) { events.add("dataError"); }
		public void onHttpReqCancelled(int id) { events.add("cancelled"); }
	};

	/** 本机的小服务器：/fail 答 500，其余答 200 并记下 Cookie、Referer 和请求体 */
	@Before
	public void startLocal() throws Exception {
		// Sends requests to the local server directly, past the proxy that points at the stub
		// backend.
		System.setProperty("http.nonProxyHosts", "127.0.0.1");
		// Port 0 takes a free port, which url reads back.
		local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		local.createContext("/", ex -> {
			types.add(ex.getRequestHeaders().getFirst("Content-Type"));
			seen.add(ex.getRequestHeaders().getFirst("Cookie") + " " + ex.getRequestHeaders().getFirst("Referer")
					+ " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			ex.getResponseHeaders().add("Set-Cookie", "session=abc");
			byte[] body = "{}".getBytes();
			// The length given is the body's exact size, 2 bytes.
			ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/fail") ? 500 : 200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		local.start();
	}

	@After
	public void stopLocal() {
		local.stop(0);
		// Clearing the property puts later tests back on the proxy.
		System.clearProperty("http.nonProxyHosts");
	}

	private String url(String path) {
		return "http://127.0.0.1:" + local.getAddress().getPort() + path;
	}

	private void request(String url, String body) {
		// Counting from the size before the call lets the checks read events in order; waitFor
		// fails after 10 seconds.
		int before = events.size();
		HttpReqManager.getRequestTasker(url, true, body, callback, 1).execute();
		waitFor(() -> events.size() == before + 2);
	}

	@Test
	public void aReplyArrivesAfterTheEndCallback() {
		request("http://app.example/EarlySee-app/user/login", "{\"params\":{}}");
		// end is recorded first and the success reply second.
		assertEquals("end", events.get(0));
		assertTrue(events.get(1), events.get(1).startsWith("success:{\"success\":false"));
	}

	@Test
	public void theHostConstantIsReachedOverTls() {
		// Port 1 accepts no connections, so a success shows the request did not depend on
		// plain-HTTP proxying.
		System.setProperty("http.proxyPort", "1");	// 明文 HTTP 走不通
		request(KnowContants.Interfaces.url_login, "{\"params\":{}}");
		assertTrue(events.get(1), events.get(1).startsWith("success:{\"success\":false"));
	}

	@Test
	public void failuresMapToTheirCallbacks() {
		request(url("/fail"), "{}");
		request("http://127.0.0.1:1/", "{}");
		request("not a url", "{}");
		// A 500 status maps to refused, the closed port 1 to connFail and a malformed URL to
		// dataError, each after end.
		assertEquals("[end, refused, end, connFail, end, dataError]", events.toString());
	}

	@Test
	public void cookiesAndRefererGoOutWithTheNextRequest() {
		request(url("/first"), "{\"a\":1}");
		request(url("/second"), "{}");
		assertTrue(seen.get(0), seen.get(0).endsWith(" {\"a\":1}"));
		// The second request carries the session cookie set by the first reply, and the first URL
		// as Referer.
		assertEquals("session=abc " + url("/first") + " {}", seen.get(1));
	}

	@Test
	public void anUploadSendsTheFileAsFileData() throws Exception {
		File file = new File(System.getProperty("java.io.tmpdir"), "upload.txt");
		// Writes an 11-byte file to the temp directory for the upload.
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write("photo-bytes".getBytes());
		}
		// No execute call follows, unlike request; the test relies on two callback events arriving
		// by themselves.
		HttpReqManager.getUploadTasker(url("/upload"), file.getPath(), callback, 2);
		waitFor(() -> events.size() == 2);
		// A path with no file behind it still gives two events, the second being dataError.
		HttpReqManager.getUploadTasker(url("/upload"), file.getPath() + ".missing", callback, 2);
		waitFor(() -> events.size() == 4);
		// 表单按 Content-Type 里的 boundary 分段：分隔行、头、文件内容、结束行
		assertTrue(types.get(0), types.get(0).startsWith("multipart/form-data; boundary="));
		// The boundary is everything after the first '='.
		String boundary = types.get(0).substring(types.get(0).indexOf('=') + 1);
		// Only the end of the entry is compared, past the cookie and referer; the part is named
		// fileData and the filename is the file's own name.
		assertTrue(seen.get(0), seen.get(0).endsWith(" --" + boundary + "\r\nContent-Disposition: form-data; name=\"fileData\"; filename=\"upload.txt\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\nphoto-bytes\r\n--" + boundary + "--"));
		assertEquals("dataError", events.get(3));
	}
}
