package com.zenvinor.stubserver;

import com.google.gson.JsonObject;

/**
 * Replacement content server, news part: stands in for the portal's news API on
 * app.portal.example:90 (BaseApplicationDahe.baseUrl, "?json=ACTION").
 */
public class NewsRoutes {

	public static final String APP = "app.portal.example";

	public static void register() {
		// E1 stat (LoadingAty, every launch): counts the launches of each device in table "stat".
		ContentServer.route(APP, "/", "json=stat", new Route() {
			public Object answer(Request req) {
				JsonObject device = Store.find("stat", "imei", req.param("imei"));
				if (device == null) {
					device = new JsonObject();
					device.addProperty("imei", req.param("imei"));
					device.addProperty("channel", req.param("channel"));
					device.addProperty("visits", 0);
					Store.table("stat").add(device);
				}
				device.addProperty("visits", device.get("visits").getAsInt() + 1);
				JsonObject answer = new JsonObject();
				answer.addProperty("status", "1");
				answer.add("info", device);
				return answer;
			}
		});
	}
}
