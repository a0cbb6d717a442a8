/*
 * Stand-in for the game server: the remote service behind network/ApiClient (main version,
 * Retrofit form POSTs under <address>/app/, one multipart upload, GETs of the files it hands out)
 * and base.utils.Api (older version, StepHttpRequest GETs of commonUrl + page + "&" + params).
 * The server itself is not part of the app; this plain stand-in runs okhttp's MockWebServer on
 * 127.0.0.1 with a Dispatcher and answers every call of both versions from a small in-memory
 * state (World) and a fixed catalogue (Seed): HTTP 200, uncompressed JSON, main replies in the
 * HttpResult envelope {"status","errorCode","errMsg","data"} (plus the lower-case aliases),
 * older replies flat {"status":"1","errorcode":"4000","errmsg",..,"time", payload keys}.
 *
 * The address is a setting. start() takes a free port (the port of the previous stand-in of
 * this JVM when it is free again, because ApiClient keeps its first base URL for the process)
 * and sets the system properties the app reads:
 *   walkup.api      = http://127.0.0.1:PORT/app/  (network/ApiClient base URL; default there
 *                     is the address the code gives)
 *   walkup.api.old  = http://127.0.0.1:PORT/      (base.utils.Api.commonUrl; a property of its
 *                     own, because the older pages sit at the host root, not under /app/)
 * Both are read once, when ApiClient is first built and when Api is first loaded, so start the
 * stand-in before the app and shut it down after each test.
 *
 * For tests: GameServer s = GameServer.start(); ... s.shutdown();
 *   s.url()                 main API base (walkup.api); s.url("/app/img/default.png") any path
 *   s.addAccount(key, pwd, nick)  a registered account (key: phone or e-mail; pwd as the client
 *                           sends it: SignUtils.signWithSalt(plain, 6) for the main version,
 *                           plain for the older one); it stands in Tokyo; returns World.Account
 *   s.account(key)          an account by user id, phone or e-mail (public fields: userId, token,
 *                           money, diamond, supply, nowKm, steps, friends, ...; tests may set them)
 *   s.lastCode(key)         the verification code last "sent" to that phone or e-mail
 *   s.clearToken(userId)    the account's token stops working (4109) until it logs in again
 *   s.setVersion(low, now)  the lowest supported and the newest app version code announced
 *   s.requests(), s.last(path), s.count(path)  what reached the server: path "user/loginByPhone"
 *                           (main) or "login" (older); Hit.params holds the form/query fields
 * Error codes: 4109 token, 4110 banned (Account.bannedUntil), 4117 not enough coins, diamonds or
 * supply, 4213 no more pages, 4230 keep walking (city not reached), 4600 journey joined,
 * 4211 no such city, 4002 already claimed/done, 4003 already registered, 4001 any other refusal.
 */
package com.belleno.walkup.standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class GameServer {
	public static final String API = "walkup.api", API_OLD = "walkup.api.old";
	private static final Logger LOG = Logger.getLogger(MockWebServer.class.getName());
	private static final Charset LATIN1 = Charset.forName("ISO-8859-1"), UTF8 = Charset.forName("UTF-8");

	/** One request the stand-in received. */
	public static final class Hit {
		public final String method, path;
		public final Map<String, String> params;
		public final Set<String> files;

		Hit(String method, String path, Map<String, String> params, Set<String> files) {
			this.method = method;
			this.path = path;
			this.params = Collections.unmodifiableMap(params);
			this.files = Collections.unmodifiableSet(files);
		}

		@Override
		public String toString() {
			return method + " " + path + " " + params;
		}
	}

	private MockWebServer web;
	private final World world = new World();
	private final AppApi app = new AppApi(world);
	private final OldApi old = new OldApi(world);
	private final List<Hit> hits = new ArrayList<Hit>();
	private final Gson gson = new Gson();

	public static GameServer start() throws IOException {
		LOG.setLevel(Level.WARNING);
		final GameServer server = new GameServer();
		Matcher last = Pattern.compile("http://127\\.0\\.0\\.1:(\\d+)/.*").matcher(System.getProperty(API, ""));
		int port = last.matches() ? Integer.parseInt(last.group(1)) : freePort();
		Dispatcher dispatcher = new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				return server.answer(request);
			}
		};
		server.web = new MockWebServer();
		server.web.setDispatcher(dispatcher);
		try {
			server.web.start(InetAddress.getByName("127.0.0.1"), port);
		} catch (IOException e) {
			server.web = new MockWebServer();
			server.web.setDispatcher(dispatcher);
			server.web.start(InetAddress.getByName("127.0.0.1"), freePort());
		}
		server.world.base = "http://127.0.0.1:" + server.web.getPort();
		System.setProperty(API, server.world.base + "/app/");
		System.setProperty(API_OLD, server.world.base + "/");
		return server;
	}

	/**
	 * A port that is free now. MockWebServer only marks its sockets reusable when it is given a
	 * port, and that lets the next stand-in bind the same port right after a shutdown.
	 */
	private static int freePort() throws IOException {
		java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}

	public void shutdown() throws IOException {
		web.shutdown();
	}

	/** The main API base URL (what walkup.api is set to). */
	public String url() {
		return world.base + "/app/";
	}

	/** The address of a path on the stand-in, e.g. url("/app/img/default.png"). */
	public String url(String path) {
		return world.base + path;
	}

	public synchronized List<Hit> requests() {
		return new ArrayList<Hit>(hits);
	}

	/** The last request to path ("user/loginByPhone", "login" or a full path), or null. */
	public synchronized Hit last(String path) {
		for (int i = hits.size() - 1; i >= 0; i--) {
			if (matches(hits.get(i), path)) {
				return hits.get(i);
			}
		}
		return null;
	}

	public synchronized int count(String path) {
		int n = 0;
		for (Hit hit : hits) {
			n += matches(hit, path) ? 1 : 0;
		}
		return n;
	}

	private static boolean matches(Hit hit, String path) {
		return hit.path.equals(path) || hit.path.equals("/" + path) || hit.path.equals("/app/" + path);
	}

	public synchronized String lastCode(String phoneOrEmail) {
		return world.lastCodes.get(phoneOrEmail);
	}

	public synchronized World.Account addAccount(String phoneOrEmail, String password, String nickName) {
		if (world.account(phoneOrEmail) != null) {
			throw new IllegalArgumentException("Account exists: " + phoneOrEmail);
		}
		World.Account a = world.create();
		World.setKey(a, phoneOrEmail);
		world.register(a, nickName, password, null);
		world.arriveAt(a, Seed.CITIES.get(0));
		return a;
	}

	public synchronized World.Account account(String userIdPhoneOrEmail) {
		return world.account(userIdPhoneOrEmail);
	}

	public synchronized void clearToken(String userId) {
		world.accounts.get(userId).token = null;
	}

	public synchronized void setVersion(int lowVersionNum, int nowVersionNum) {
		world.version.put("lowVersionNum", lowVersionNum);
		world.version.put("nowVersionNum", nowVersionNum);
	}

	synchronized MockResponse answer(RecordedRequest request) {
		String target = request.getPath();
		int q = target.indexOf('?');
		String path = q < 0 ? target : target.substring(0, q);
		Map<String, String> params = new LinkedHashMap<String, String>();
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		if (q >= 0) {
			form(target.substring(q + 1), params);
		}
		byte[] body = request.getBody().clone().readByteArray();
		String type = request.getHeader("Content-Type");
		if (type != null && type.startsWith("multipart/")) {
			multipart(body, type, params, files);
		} else if (body.length > 0) {
			form(new String(body, UTF8), params);
		}
		hits.add(new Hit(request.getMethod(), path, params, files.keySet()));

		boolean main = path.startsWith("/app/") || path.equals("/user/refreshRongCloudTokenByUserId");
		if ("GET".equals(request.getMethod()) && (world.files.containsKey(path) || path.startsWith("/app/"))) {
			byte[] file = world.files.get(path);
			if (file == null) {
				return new MockResponse().setResponseCode(404).setBody("{}");
			}
			String mime = path.endsWith(".zip") ? "application/zip" : path.endsWith(".html") ? "text/html; charset=utf-8" : "image/png";
			return new MockResponse().setHeader("Content-Type", mime).setBody(new Buffer().write(file));
		}
		String call = path.startsWith("/app/") ? path.substring(5) : path.substring(1);
		Map<String, Object> reply;
		try {
			if (main) {
				Map<String, Object> data = app.handle(call, params, files);
				reply = envelope(1, World.OK, app.msg, data);
			} else {
				Map<String, Object> payload = old.handle(call, params, files);
				reply = oldEnvelope("1", World.OK, old.msg, payload);
			}
		} catch (World.Fail f) {
			reply = main ? envelope(0, f.code, f.getMessage(), f.data != null ? f.data : app.failData(call))
					: oldEnvelope("0", f.code, f.getMessage(), f.data);
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = main ? envelope(0, World.FAILED, e.toString(), null) : oldEnvelope("0", World.FAILED, e.toString(), null);
		}
		return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(reply));
	}

	private static Map<String, Object> envelope(int status, int code, String msg, Map<String, Object> data) {
		return Seed.m("status", status, "errorCode", code, "errorcode", code, "errMsg", msg, "errmsg", msg,
				"data", data == null ? Seed.m() : data);
	}

	private static Map<String, Object> oldEnvelope(String status, int code, String msg, Map<String, Object> payload) {
		Map<String, Object> reply = Seed.m("status", status, "errorcode", String.valueOf(code), "errmsg", msg, "time", "0");
		if (payload != null) {
			reply.putAll(payload);
		}
		return reply;
	}

	private static void form(String text, Map<String, String> params) {
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (pair.length() > 0) {
				params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IllegalArgumentException | UnsupportedEncodingException e) {
			return s;
		}
	}

	/** Text parts go into params, parts with a filename into files. */
	private static void multipart(byte[] body, String type, Map<String, String> params, Map<String, byte[]> files) {
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
		if (!b.find()) {
			return;
		}
		for (String part : new String(body, LATIN1).split("--" + Pattern.quote(b.group(1)))) {
			int end = part.indexOf("\r\n\r\n");
			if (end < 0) {
				continue;
			}
			String head = part.substring(0, end);
			String content = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
			Matcher name = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"").matcher(head);
			if (!name.find()) {
				continue;
			}
			if (head.contains("filename=")) {
				files.put(name.group(1), content.getBytes(LATIN1));
			} else {
				params.put(name.group(1), new String(content.getBytes(LATIN1), UTF8));
			}
		}
	}

	/** Runs the stand-in until the process is stopped, printing its addresses. */
	public static void main(String[] args) throws Exception {
		GameServer server = start();
		System.out.println(API + "=" + System.getProperty(API));
		System.out.println(API_OLD + "=" + System.getProperty(API_OLD));
		Thread.sleep(Long.MAX_VALUE);
	}
}
