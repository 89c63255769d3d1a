package com.zenvinor.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Replacement content server: stands in for the portal servers (app, bbs, bang, jdms, live and
 * weather .portal.example), the proxy service and the Weibo / QQ APIs, which can't be had. It runs
 * in-process on 127.0.0.1, ports 80 and 90 (HTTP), 443 (HTTPS, key store stubs/stubserver.p12)
 * and 8080 (the proxy service's forwarding proxy), and stubs/hosts points the host names here. A request goes to the route registered for its Host,
 * path and action (json=..., mode=...&method=..., or method=...); the routes answer from the Store.
 * Each area class named in AREAS registers its routes in a static register() method.
 */
public class ContentServer {

	private static final String[] AREAS = { "NewsRoutes", "CommunityRoutes", "WeiboRoutes",
			"LiveRoutes", "SettingRoutes", "ProxyRoutes" };
	private static final String KEY_STORE = "stubserver.p12";
	private static final char[] PASSWORD = "stubserver".toCharArray();
	/** Under System properties: how to stop a server started from another class loader. */
	private static final String RUNNING = "stubserver.stop";
	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");

	private static final Map<String, Route> routes = new HashMap<String, Route>();
	/** Held while a request reads or writes the Store. */
	static final Object LOCK = new Object();
	private static final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
	private static List<HttpServer> servers;

	private static final Runnable STOPPER = new Runnable() {
		public void run() {
			stop();
		}
	};

	/** Starts the server with the seed data; does nothing while it runs. */
	public static synchronized void start() {
		if (servers != null) {
			return;
		}
		Object other = System.getProperties().get(RUNNING);
		if (other instanceof Runnable) {
			((Runnable) other).run();
		}
		servers = new ArrayList<HttpServer>();
		try {
			Store.reset();
			routes.clear();
			route("*", "/pics/*", "", new Route() {
				public Object answer(Request req) {
					return Store.pic(req.path.substring("/pics/".length()));
				}
			});
			for (String area : AREAS) {
				try {
					Class.forName(ContentServer.class.getName().replace("ContentServer", area))
							.getMethod("register").invoke(null);
				} catch (ClassNotFoundException e) {
					// no class holds that area's routes
				}
			}
			open(HttpServer.create(address(80), 0));
			open(HttpServer.create(address(90), 0));
			HttpsServer https = HttpsServer.create(address(443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			open(https);
		} catch (Exception e) {
			stop();
			throw new IllegalStateException("content server did not start", e);
		}
		System.getProperties().put(RUNNING, STOPPER);
	}

	/** Stops the server and frees its ports. */
	public static synchronized void stop() {
		if (servers == null) {
			return;
		}
		for (HttpServer server : servers) {
			server.stop(0);
		}
		servers = null;
		Store.clearUploads();
		if (System.getProperties().get(RUNNING) == STOPPER) {
			System.getProperties().remove(RUNNING);
		}
	}

	/**
	 * Registers a route. host is a host name or "*" (any); path is exact or ends in "/*" (that
	 * folder and below); action is "json=NAME", "mode=MODE&method=NAME", "method=NAME" or "" (any).
	 * Returns the route registered there before, or null.
	 */
	public static Route route(String host, String path, String action, Route route) {
		return routes.put(host + path + "?" + action, route);
	}

	/** Opens one more port with its own handler (the proxy service's forwarding proxy). */
	static void listen(int port, HttpHandler handler) throws IOException {
		HttpServer server = HttpServer.create(address(port), 0);
		servers.add(server);
		server.createContext("/", handler);
		server.start();
	}

	private static InetSocketAddress address(int port) {
		return new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
	}

	private static void open(HttpServer server) {
		servers.add(server);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		server.start();
	}

	private static SSLContext sslContext() throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(new File(Store.DIR, KEY_STORE));
		try {
			keys.load(in, PASSWORD);
		} finally {
			in.close();
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, PASSWORD);
		// the first provider's TLS: the JDK's, or Conscrypt, which Robolectric puts first
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(factory.getKeyManagers(), null, null);
		return context;
	}

	private static void serve(HttpExchange exchange) throws IOException {
		int status = 200;
		Object answer;
		synchronized (LOCK) {
			try {
				Request req = read(exchange);
				Route route = find(req);
				answer = route == null ? null : route.answer(req);
			} catch (Exception e) {
				e.printStackTrace();
				answer = new Reply(500, e.toString());
			}
		}
		if (answer instanceof Reply) {
			status = ((Reply) answer).status;
			answer = ((Reply) answer).body;
		}
		byte[] data;
		String type = "application/json; charset=utf-8";
		if (answer instanceof File) {
			data = readAll(new FileInputStream((File) answer));
			type = URLConnection.guessContentTypeFromName(((File) answer).getName());
			type = type == null ? "application/octet-stream" : type;
		} else if (answer == null && status == 200) {
			status = 404;
			data = "{\"error\":\"not found\"}".getBytes("UTF-8");
		} else {
			data = gson.toJson(answer).getBytes("UTF-8");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.getResponseHeaders().set("Connection", "close");
		send(exchange, status, data);
	}

	/** Sends the status and the body (none when it is empty) and ends the exchange. */
	static void send(HttpExchange exchange, int status, byte[] data) throws IOException {
		exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	/** The route for host or "*", path or its folders, action or "". */
	private static Route find(Request req) {
		String action = "";
		if (req.param("json") != null) {
			action = "json=" + req.param("json");
		} else if (req.param("mode") != null) {
			action = "mode=" + req.param("mode") + "&method=" + req.param("method");
		} else if (req.param("method") != null) {
			action = "method=" + req.param("method");
		}
		for (String host : new String[] { req.host, "*" }) {
			for (String path = req.path; path != null; path = folder(path)) {
				for (String key : new String[] { action, "" }) {
					Route route = routes.get(host + path + "?" + key);
					if (route != null) {
						return route;
					}
				}
			}
		}
		return null;
	}

	/** "/a/b" and "/a/b/*" give "/a/*"; "/*" gives null. */
	private static String folder(String path) {
		if (path.equals("/*")) {
			return null;
		}
		String base = path.endsWith("/*") ? path.substring(0, path.length() - 2) : path;
		return base.substring(0, Math.max(base.lastIndexOf('/'), 0)) + "/*";
	}

	private static Request read(HttpExchange exchange) throws IOException {
		Request req = new Request();
		req.method = exchange.getRequestMethod();
		req.path = exchange.getRequestURI().getRawPath();
		String host = exchange.getRequestHeaders().getFirst("Host");
		host = host == null ? "localhost" : host.toLowerCase();
		req.host = host.indexOf(':') < 0 ? host : host.substring(0, host.indexOf(':'));
		readForm(exchange.getRequestURI().getRawQuery(), req);
		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		Matcher boundary = BOUNDARY.matcher(type == null ? "" : type);
		if (type != null && type.startsWith("multipart/form-data") && boundary.find()) {
			readMultipart(body, boundary.group(1), req);
		} else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			readForm(new String(body, "UTF-8"), req);
		} else {
			req.body = new String(body, "UTF-8");
		}
		return req;
	}

	private static void readForm(String form, Request req) {
		if (form == null) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (pair.length() > 0) {
				req.params.put(decode(eq < 0 ? pair : pair.substring(0, eq)),
						eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			return text; // sent raw, not URL-encoded
		}
	}

	/** Text fields go to params; each file is saved in the Store's upload folder. */
	private static void readMultipart(byte[] body, String boundary, Request req) throws IOException {
		byte[] delimiter = ("--" + boundary).getBytes("ISO-8859-1");
		byte[] blank = "\r\n\r\n".getBytes("ISO-8859-1");
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length + 2;
			int next = indexOf(body, delimiter, start);
			int headEnd = indexOf(body, blank, start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				at = next;
				continue;
			}
			String head = new String(body, start, headEnd - start, "UTF-8");
			String name = attribute(head, "name");
			String fileName = attribute(head, "filename");
			int dataStart = headEnd + blank.length;
			int length = Math.max(next - 2 - dataStart, 0);
			if (fileName == null) {
				req.params.put(name, new String(body, dataStart, length, "UTF-8"));
			} else {
				File file = Store.upload(fileName);
				OutputStream out = new FileOutputStream(file);
				try {
					out.write(body, dataStart, length);
				} finally {
					out.close();
				}
				req.files.put(name, file);
			}
			at = next;
		}
	}

	private static String attribute(String head, String name) {
		Matcher m = Pattern.compile("[;\\s]" + name + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
			int j = 0;
			while (j < part.length && data[i + j] == part[j]) {
				j++;
			}
			if (j == part.length) {
				return i;
			}
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
