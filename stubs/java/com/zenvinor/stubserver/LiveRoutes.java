package com.zenvinor.stubserver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Replacement content server, living services part: stands in for the live service server
 * (live.portal.example, "?json=ACTION": hospitals, public phone numbers, job and travel posts),
 * the weather server (weather.portal.example/data/sk/CODE.html and /data/cityinfo/CODE.html) and
 * the job bodies that the app reads from app.portal.example:90 (json=get_post). The lists come
 * from the live_* tables; the weather is worked out from each city's climate in live_weather and
 * the date.
 */
public class LiveRoutes {

	public static final String LIVE = "live.portal.example";
	public static final String WEATHER = "weather.portal.example";

	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
			"星期六" };
	/** The news posts' get_post, to which the ids that are no job's go. */
	private static Route newsPost;

	public static void register() {
		// categories of a listing (slug=hospital), each with its number of posts
		ContentServer.route(LIVE, "/", "json=get_category_index", new Route() {
			public Object answer(Request req) {
				JsonArray result = new JsonArray();
				for (JsonElement category : Store.table("live_" + req.param("slug") + "_category")) {
					result.add(category(category.getAsJsonObject()));
				}
				JsonObject answer = new JsonObject();
				answer.add("result", result);
				return answer;
			}
		});
		// hospitals of a category (cid), job posts, travel spots
		ContentServer.route(LIVE, "/", "json=get_category_posts", new Route() {
			public Object answer(Request req) {
				String slug = req.param("slug");
				JsonObject answer = new JsonObject();
				if ("hospital".equals(slug)) {
					JsonArray list = new JsonArray();
					for (JsonElement post : Store.table("live_hospital")) {
						if (post.getAsJsonObject().get("cid").getAsInt() == req.intParam("cid", -1)) {
							list.add(hospital(post.getAsJsonObject()));
						}
					}
					answer.add("hospital_list", list);
				} else if ("job".equals(slug)) {
					answer.add("article_list", Store.table("live_job"));
				} else if ("travel".equals(slug)) {
					answer.add("jingdian_list", Store.table("live_travel"));
				} else {
					return null;
				}
				return answer;
			}
		});
		// one hospital
		ContentServer.route(LIVE, "/", "json=get_post", new Route() {
			public Object answer(Request req) {
				JsonObject post = Store.find("live_hospital", "id", req.param("id"));
				if (post == null) {
					return null;
				}
				JsonObject answer = new JsonObject();
				answer.add("result", hospital(post));
				return answer;
			}
		});
		// public phone numbers by category
		ContentServer.route(LIVE, "/", "json=get_phone_list", new Route() {
			public Object answer(Request req) {
				JsonObject answer = new JsonObject();
				answer.add("dianhua_list", Store.table("live_phone"));
				return answer;
			}
		});
		// a job post's body, read from the news server; other ids are news posts
		newsPost = ContentServer.route(NewsRoutes.APP, "/", "json=get_post", new Route() {
			public Object answer(Request req) throws Exception {
				JsonObject job = Store.find("live_job", "id", req.param("id"));
				if (job == null) {
					return newsPost == null ? null : newsPost.answer(req);
				}
				JsonObject result = new JsonObject();
				for (String key : new String[] { "cid", "title", "content", "inserttime" }) {
					result.add(key, job.get(key));
				}
				JsonObject answer = new JsonObject();
				answer.addProperty("status", "0");
				answer.add("result", result);
				return answer;
			}
		});
		// current conditions of a city
		ContentServer.route(WEATHER, "/data/sk/*", "", new Route() {
			public Object answer(Request req) {
				String code = code(req.path);
				JsonObject city = city(code);
				if (city == null) {
					return null;
				}
				Calendar now = Calendar.getInstance();
				Day today = new Day(city, code, now);
				double hour = now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) / 60.0;
				// warmest at 14:00, coolest ten hours either side
				double warm = Math.max(0, 1 - Math.abs(hour - 14) / 10);
				int humidity = city.get("humidity").getAsInt() + today.kind.get("wet").getAsInt();
				JsonObject info = new JsonObject();
				info.add("city", city.get("city"));
				info.addProperty("cityid", code);
				info.addProperty("temp", String.valueOf(Math.round(today.low + (today.high - today.low) * warm)));
				info.addProperty("time", new SimpleDateFormat("HH:mm").format(now.getTime()));
				info.addProperty("SD", Math.max(5, Math.min(100, humidity)) + "%");
				return weatherinfo(info);
			}
		});
		// today and the next three days of a city
		ContentServer.route(WEATHER, "/data/cityinfo/*", "", new Route() {
			public Object answer(Request req) {
				String code = code(req.path);
				JsonObject city = city(code);
				if (city == null) {
					return null;
				}
				Calendar date = Calendar.getInstance();
				JsonObject info = new JsonObject();
				info.add("city", city.get("city"));
				info.addProperty("cityid", code);
				info.addProperty("date_y", new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(date.getTime()));
				info.addProperty("week", WEEK[date.get(Calendar.DAY_OF_WEEK) - 1]);
				for (int i = 1; i <= 4; i++) {
					Day day = new Day(city, code, date);
					info.addProperty("temp" + i, day.high + "℃~" + day.low + "℃");
					info.add("weather" + i, day.kind.get("name"));
					// day and night icon of the day: img1/img2, img3/img4, ...
					info.add("img" + (2 * i - 1), day.kind.get("img"));
					info.add("img" + (2 * i), day.kind.get("img"));
					if (i == 1) {
						info.addProperty("wind1", day.wind);
						info.add("index_uv", day.kind.get("uv"));
						info.addProperty("index_ag", day.high >= 28 ? "炎热" : day.high >= 20 ? "舒适"
								: day.high >= 10 ? "较冷" : "寒冷");
					}
					date.add(Calendar.DAY_OF_MONTH, 1);
				}
				return weatherinfo(info);
			}
		});
	}

	/** The category with its number of hospitals. */
	private static JsonObject category(JsonObject category) {
		JsonObject copy = category.deepCopy();
		int count = 0;
		for (JsonElement post : Store.table("live_hospital")) {
			if (post.getAsJsonObject().get("cid").getAsInt() == category.get("id").getAsInt()) {
				count++;
			}
		}
		copy.addProperty("post_count", count);
		return copy;
	}

	/** The hospital with its slug and its category. */
	private static JsonObject hospital(JsonObject post) {
		JsonObject copy = post.deepCopy();
		JsonArray categories = new JsonArray();
		JsonObject category = Store.find("live_hospital_category", "id", post.get("cid").getAsString());
		if (category != null) {
			categories.add(category(category));
		}
		copy.addProperty("slug", "hospital");
		copy.add("categories", categories);
		return copy;
	}

	/** "/data/sk/101180101.html" gives "101180101". */
	private static String code(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		return name.endsWith(".html") ? name.substring(0, name.length() - 5) : name;
	}

	private static JsonObject city(String code) {
		JsonElement city = Store.object("live_weather").getAsJsonObject("cities").get(code);
		return city == null ? null : city.getAsJsonObject();
	}

	private static JsonObject weatherinfo(JsonObject info) {
		JsonObject answer = new JsonObject();
		answer.add("weatherinfo", info);
		return answer;
	}

	/**
	 * One day's weather in a city: the season sets the mean (coldest in mid-January), and the
	 * city and the date pick the day's deviation, weather and wind, the same at every call.
	 */
	static class Day {
		int high;
		int low;
		JsonObject kind;
		String wind;

		Day(JsonObject city, String code, Calendar date) {
			Random random = new Random(code.hashCode() * 31L + date.get(Calendar.YEAR) * 400
					+ date.get(Calendar.DAY_OF_YEAR));
			double season = -Math.cos(2 * Math.PI * (date.get(Calendar.DAY_OF_YEAR) - 15) / 365.0);
			double mean = city.get("mean").getAsInt() + city.get("swing").getAsInt() * season;
			int spread = city.get("spread").getAsInt();
			high = (int) Math.round(mean + spread / 2.0) + random.nextInt(5) - 2;
			low = high - spread + random.nextInt(3) - 1;
			JsonObject weather = Store.object("live_weather");
			JsonArray kinds = weather.getAsJsonArray("kinds");
			kind = kinds.get(random.nextInt(kinds.size())).getAsJsonObject();
			JsonArray winds = weather.getAsJsonArray("winds");
			int level = 1 + random.nextInt(4);
			wind = winds.get(random.nextInt(winds.size())).getAsString() + level + "-" + (level + 1) + "级";
		}
	}
}
