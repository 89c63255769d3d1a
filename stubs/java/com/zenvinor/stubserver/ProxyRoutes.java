package com.zenvinor.stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URI;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Replacement content server, proxy service part: stands in for the EvvoNor SDK's proxy service
 * (api.proxy-service.example), which can't be had. getProxyList.json checks the request code
 * (MD5 of appId, appKey, packageId, deviceId and rd, a parameter the SDK left out counting as "")
 * against the app in proxy_apps and answers with that app's status, proxies and settings,
 * registering the device in proxy_devices; the log upload stores the file in sdk_logs. The
 * forwarding proxy that the list names listens on PROXY_PORT: it hands out tokens (proxy_tokens)
 * and answers with the auth codes the SDK reads, then really forwards the request.
 */
public class ProxyRoutes {

	public static final String HOST = "api.proxy-service.example";
	public static final int PROXY_PORT = 8080;
	/** The SDK's proxy request headers, not sent on to the target. */
	private static final String[] PROXY_HEADERS = { "cmd", "code", "token", "deviceid", "sdkopts",
			"proxy-connection", "host", "connection", "content-length", "transfer-encoding" };

	public static void register() throws IOException {
		// the proxy list: code "1" with proxies, "-1" paused, "0" refused
		ContentServer.route(HOST, "/api/p/getProxyList.json", "", new Route() {
			public Object answer(Request req) throws Exception {
				JsonObject app = app(req);
				JsonObject answer = new JsonObject();
				if (app == null || !Store.text(app, "status").equals("1")) {
					answer.addProperty("code", app == null ? "0" : Store.text(app, "status"));
					answer.addProperty("errMsg", app == null ? "invalid app or code" : Store.text(app, "errMsg"));
					return answer;
				}
				answer.addProperty("code", "1");
				answer.addProperty("devId", device(app, req).get("devId").getAsString());
				answer.addProperty("pkgname", Store.text(app, "packageId"));
				answer.add("debug", app.get("debug"));
				answer.add("nextTime", app.get("nextTime"));
				answer.add("proxy", app.get("proxy"));
				answer.add("app", app.get("app"));
				return answer;
			}
		});
		// log upload (_method=collectsdk, multipart with the file in fn)
		ContentServer.route(HOST, "/log", "", new Route() {
			public Object answer(Request req) throws Exception {
				if (app(req) == null || req.files.get("fn") == null) {
					return new Reply(403, "invalid app or code");
				}
				JsonObject log = Store.pick(toJson(req.params), "appId", "deviceId", "dn", "appver", "sdkVer");
				log.addProperty("file", req.files.get("fn").getPath());
				Store.table("sdk_logs").add(log);
				JsonObject answer = new JsonObject();
				answer.addProperty("code", "1");
				return answer;
			}
		});
		ContentServer.listen(PROXY_PORT, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				forward(exchange);
			}
		});
	}

	/** The app of the request when the code checks out, else null. */
	private static JsonObject app(Request req) throws Exception {
		JsonObject app = Store.find("proxy_apps", "appId", param(req, "appId"));
		if (app == null) {
			return null;
		}
		String text = param(req, "appId") + Store.text(app, "appKey") + param(req, "packageId")
				+ param(req, "deviceId") + param(req, "rd");
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		String code = String.format("%032x", new BigInteger(1, digest));
		return code.equals(req.param("code")) && Store.text(app, "packageId").equals(param(req, "packageId")) ? app
				: null;
	}

	private static String param(Request req, String name) {
		return req.param(name) == null ? "" : req.param(name);
	}

	/** The device's record for this app, made on its first call with the parameters it sent. */
	private static JsonObject device(JsonObject app, Request req) {
		JsonArray devices = Store.table("proxy_devices");
		for (int i = 0; i < devices.size(); i++) {
			JsonObject device = devices.get(i).getAsJsonObject();
			if (Store.text(device, "appId").equals(Store.text(app, "appId"))
					&& Store.text(device, "deviceId").equals(param(req, "deviceId"))) {
				return device;
			}
		}
		JsonObject device = Store.pick(toJson(req.params), "appId", "deviceId", "mnc", "mcc", "nt", "platform",
				"os", "sdkVer");
		device.addProperty("devId", "d" + (devices.size() + 1));
		devices.add(device);
		return device;
	}

	private static JsonObject toJson(Map<String, String> params) {
		JsonObject json = new JsonObject();
		for (Map.Entry<String, String> param : params.entrySet()) {
			json.addProperty(param.getKey(), param.getValue());
		}
		return json;
	}

	/**
	 * Auth code for the SDK's headers: cmd 1 from a registered device of an app in service gets a
	 * new token ("1"); cmd 2 with a token handed out goes on ("0"), with another token is told to
	 * sign in again ("2"); a paused app stops using the proxy ("4"); anything else stops it ("3").
	 */
	private static String auth(HttpExchange exchange, String[] token) {
		String agent = header(exchange, "user-agent");
		int colon = agent.indexOf(':');
		JsonObject app = colon < 0 ? null : Store.find("proxy_apps", "appId", agent.substring(0, colon));
		JsonObject device = colon < 0 ? null : Store.find("proxy_devices", "devId", agent.substring(colon + 1));
		if (app == null || device == null || !Store.text(device, "appId").equals(Store.text(app, "appId"))) {
			return "3";
		} else if (!Store.text(app, "status").equals("1")) {
			return "4";
		} else if (header(exchange, "cmd").equals("2")) {
			return Store.find("proxy_tokens", "token", header(exchange, "token")) != null ? "0" : "2";
		} else if (header(exchange, "cmd").equals("1") && header(exchange, "code").length() > 0) {
			token[0] = UUID.randomUUID().toString().replace("-", "");
			JsonObject record = new JsonObject();
			record.addProperty("token", token[0]);
			record.addProperty("devId", Store.text(device, "devId"));
			Store.table("proxy_tokens").add(record);
			return "1";
		}
		return "3";
	}

	private static String header(HttpExchange exchange, String name) {
		String value = exchange.getRequestHeaders().getFirst(name);
		return value == null ? "" : value;
	}

	/** Forwards the request to its absolute URI unless the auth code stops it (407). */
	private static void forward(HttpExchange exchange) throws IOException {
		String[] token = { null };
		String auth;
		synchronized (ContentServer.LOCK) {
			auth = auth(exchange, token);
		}
		exchange.getResponseHeaders().set("auth", auth);
		if (token[0] != null) {
			exchange.getResponseHeaders().set("token", token[0]);
		}
		URI target = exchange.getRequestURI();
		byte[] body = ContentServer.readAll(exchange.getRequestBody());
		if (auth.equals("3") || auth.equals("4") || target.getHost() == null) {
			exchange.sendResponseHeaders(407, -1);
			exchange.close();
			return;
		}
		HttpURLConnection conn = (HttpURLConnection) target.toURL().openConnection(Proxy.NO_PROXY);
		conn.setRequestMethod(exchange.getRequestMethod());
		for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
			if (!isProxyHeader(header.getKey())) {
				for (String value : header.getValue()) {
					conn.addRequestProperty(header.getKey(), value);
				}
			}
		}
		if (body.length > 0) {
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
		}
		int status = conn.getResponseCode();
		InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
		byte[] data = in == null ? new byte[0] : ContentServer.readAll(in);
		if (conn.getContentType() != null) {
			exchange.getResponseHeaders().set("Content-Type", conn.getContentType());
		}
		ContentServer.send(exchange, status, data);
	}

	private static boolean isProxyHeader(String name) {
		for (String proxyHeader : PROXY_HEADERS) {
			if (proxyHeader.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}
}
