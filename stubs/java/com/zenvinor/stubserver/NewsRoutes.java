package com.zenvinor.stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Replacement content server, news part: stands in for the portal's news API on
 * app.portal.example:90 (BaseApplicationDahe.baseUrl, "?json=ACTION", and the banner page
 * wp-admin/dh_banner.php). Answers from document "news" (stubs/data/news.json); a token is a
 * record of table "users" (kept by SettingRoutes); favourites go to table "favorites" as
 * {username, id, cid (the article id), title, inserttime, type}, which list_favorate reads.
 */
public class NewsRoutes {

	public static final String APP = "app.portal.example";
	private static final String[] ACTIONS = { "get_category_list", "get_yaowen_list",
			"get_category_posts", "get_pic_cat", "get_pic_list", "get_pic_detail", "get_post",
			"respond/submit_comment", "add_favorate", "del_favorate", "share_weibo", "get_comments",
			"like_comment", "search", "get_subject_list", "get_subject_c", "get_event", "in_event",
			"get_tuisong" };

	public static void register() {
		// stat (LoadingAty, every launch): counts the launches of each device in table "stat".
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
		for (final String action : ACTIONS) {
			ContentServer.route(APP, "/", "json=" + action, new Route() {
				public Object answer(Request req) {
					return NewsRoutes.answer(action, req);
				}
			});
		}
		// banner: classid 25 is the home carousel, any other the column's pictured articles.
		ContentServer.route(APP, "/wp-admin/dh_banner.php", "", new Route() {
			public Object answer(Request req) {
				String classid = req.param("classid");
				JsonArray list = new JsonArray();
				if ("25".equals(classid)) {
					for (JsonElement ref : news("banner")) {
						list.add(banner(ref.getAsJsonObject(), classid));
					}
				} else {
					for (JsonElement post : news("posts")) {
						if (post.getAsJsonObject().get("cid").getAsString().equals(classid)
								&& text(post, "pic").length() > 0 && list.size() < 4) {
							list.add(banner(ref("1", post), classid));
						}
					}
				}
				return wrap("banner_list", list);
			}
		});
	}

	static Object answer(String action, Request req) {
		JsonObject user = req.param("token") == null ? null : Store.find("users", "token", req.param("token"));
		JsonObject post = find("posts", "id", req.param("id"));
		JsonArray list = new JsonArray();
		if (action.equals("get_category_list")) {
			return wrap("result", news("columns"));
		} else if (action.equals("get_yaowen_list")) {
			for (JsonElement ref : news("headline")) {
				list.add(item(ref.getAsJsonObject()));
			}
			return wrap("result", page(list, req.intParam("page", 1), req.intParam("page_size", 20)));
		} else if (action.equals("get_category_posts")) {
			for (JsonElement p : news("posts")) {
				if (p.getAsJsonObject().get("cid").getAsString().equals(req.param("cid"))) {
					list.add(item(ref("1", p)));
				}
			}
			int count = req.intParam("count", 0);
			return wrap("result", page(list, req.intParam("page", 1), count > 0 ? count : 20));
		} else if (action.equals("get_pic_cat")) {
			for (JsonElement c : news("picCategories")) {
				JsonObject cat = c.getAsJsonObject().deepCopy();
				cat.addProperty("logo", Store.PICS + text(cat, "logo"));
				list.add(cat);
			}
			return wrap("result", list);
		} else if (action.equals("get_pic_list")) {
			for (JsonElement set : news("picSets")) {
				if (req.param("sid") == null || text(set, "sid").equals(req.param("sid"))) {
					list.add(picSet(set.getAsJsonObject(), false));
				}
			}
			return wrap("result", page(list, req.intParam("page", 1), req.intParam("page_size", 10)));
		} else if (action.equals("get_pic_detail")) {
			JsonObject set = find("picSets", "pid", req.param("pid"));
			return set == null ? new Reply(404, status(0, "图集不存在")) : picSet(set, true);
		} else if (action.equals("get_post")) {
			if (post == null) {
				return status(1, "文章不存在");
			}
			post.addProperty("hits", post.get("hits").getAsInt() + 1);
			JsonObject result = new JsonObject();
			result.add("cid", post.get("cid"));
			result.add("title", post.get("title"));
			result.add("content", post.get("content"));
			result.addProperty("inserttime", post.get("time").getAsInt() + 8 * 3600);
			result.addProperty("commentnum", String.valueOf(comments(req.param("id")).size()));
			result.addProperty("favor", user != null && favorite(user, req.param("id")) != null ? 1 : 0);
			result.add("from", post.get("from"));
			result.addProperty("post_url", postUrl(req.param("id")));
			JsonObject answer = status(0, "");
			answer.add("result", result);
			return answer;
		} else if (action.equals("respond/submit_comment")) {
			String content = req.param("content") == null ? "" : req.param("content").trim();
			if (post == null || content.length() == 0) {
				return status(0, "评论失败");
			}
			JsonObject comment = new JsonObject();
			comment.addProperty("id", nextId(news("comments"), "id"));
			comment.add("post", post.get("id"));
			comment.addProperty("name", user == null ? "网友" : text(user, "username"));
			comment.addProperty("content", content);
			comment.addProperty("like_count", 0);
			comment.add("likers", new JsonArray());
			news("comments").add(comment);
			credit(user);
			return status(1, "评论成功");
		} else if (action.equals("get_comments")) {
			JsonArray all = comments(req.param("id"));
			for (int i = all.size() - 1; i >= 0; i--) {
				JsonObject c = all.get(i).getAsJsonObject();
				JsonObject row = new JsonObject();
				row.add("id", c.get("id"));
				row.add("name", c.get("name"));
				row.add("content", c.get("content"));
				row.add("like_count", c.get("like_count"));
				list.add(row);
			}
			return wrap("result", page(list, req.intParam("page", 1), req.intParam("page_size", 20)));
		} else if (action.equals("like_comment")) {
			JsonObject comment = find("comments", "id", req.param("pid"));
			if (user == null) {
				return status(-1, "请先登录");
			} else if (comment == null || text(comment, "name").equals(text(user, "username"))) {
				return status(0, "不能赞自己");
			}
			JsonArray likers = comment.getAsJsonArray("likers");
			for (JsonElement name : likers) {
				if (name.getAsString().equals(text(user, "username"))) {
					return status(-3, "已经赞过");
				}
			}
			likers.add(text(user, "username"));
			comment.addProperty("like_count", comment.get("like_count").getAsInt() + 1);
			return status(1, "赞成功");
		} else if (action.equals("add_favorate") || action.equals("del_favorate")) {
			JsonObject fav = user == null ? null : favorite(user, req.param("id"));
			if (user == null || post == null || (fav != null) == action.equals("add_favorate")) {
				return status(0, "操作失败");
			} else if (fav != null) {
				Store.table("favorites").remove(fav);
			} else {
				fav = new JsonObject();
				fav.add("username", user.get("username"));
				fav.addProperty("id", String.valueOf(nextId(Store.table("favorites"), "id")));
				fav.addProperty("cid", text(post, "id"));
				fav.add("title", post.get("title"));
				fav.addProperty("inserttime", date(System.currentTimeMillis() / 1000));
				fav.addProperty("type", "1");
				Store.table("favorites").add(fav);
			}
			return status(1, "操作成功");
		} else if (action.equals("share_weibo")) {
			credit(user);
			return status(user == null ? 0 : 1, "");
		} else if (action.equals("search")) {
			String words = req.param("keywords") == null ? "" : req.param("keywords").trim().toLowerCase();
			for (JsonElement p : news("posts")) {
				if (words.length() > 0 && (text(p, "title") + text(p, "content")).toLowerCase().contains(words)) {
					JsonObject row = new JsonObject();
					row.addProperty("id", text(p, "id"));
					row.add("title", p.getAsJsonObject().get("title"));
					row.addProperty("post_date", date(p.getAsJsonObject().get("time").getAsLong()));
					list.add(row);
				}
			}
			JsonObject answer = status(1, "");
			answer.add("search_list", list);
			return answer;
		} else if (action.equals("get_subject_list")) {
			for (JsonElement t : news("topics")) {
				if (req.param("cid") == null || text(t, "cid").equals(req.param("cid"))) {
					JsonObject topic = topic(t.getAsJsonObject());
					topic.add("hits", t.getAsJsonObject().get("hits"));
					topic.add("content", t.getAsJsonObject().get("content"));
					list.add(topic);
				}
			}
			return wrap("topic", page(list, req.intParam("page", 1), req.intParam("page_size", 20)));
		} else if (action.equals("get_subject_c")) {
			JsonObject t = find("topics", "id", req.param("cid"));
			if (t == null) {
				return new Reply(404, status(0, "专题不存在"));
			}
			for (JsonElement s : t.getAsJsonArray("sections")) {
				JsonArray info = new JsonArray();
				for (JsonElement id : s.getAsJsonObject().getAsJsonArray("posts")) {
					JsonObject p = find("posts", "id", id.getAsString());
					JsonObject row = new JsonObject();
					row.addProperty("id", id.getAsString());
					row.add("title", p.get("title"));
					info.add(row);
				}
				JsonObject section = new JsonObject();
				section.add("classname", s.getAsJsonObject().get("classname"));
				section.add("info", info);
				list.add(section);
			}
			JsonObject answer = wrap("topic", topic(t));
			answer.add("content_list", list);
			return answer;
		} else if (action.equals("get_event")) {
			JsonObject e = find("events", "id", req.param("id"));
			if (e == null) {
				return wrap("info", list);
			}
			JsonObject info = new JsonObject();
			info.add("title", e.get("title"));
			info.add("content", e.get("content"));
			info.add("start_time", e.get("start"));
			info.add("end_time", e.get("end"));
			info.add("join_start_time", e.get("joinStart"));
			info.add("join_end_time", e.get("joinEnd"));
			info.add("address", e.get("address"));
			info.addProperty("member_num", String.valueOf(signups(req.param("id"), null)));
			list.add(info);
			return wrap("info", list);
		} else if (action.equals("in_event")) {
			String name = req.param("name") == null ? "" : req.param("name").trim();
			String phone = req.param("phone") == null ? "" : req.param("phone").trim();
			if (find("events", "id", req.param("id")) == null) {
				return status(0, "活动不存在");
			} else if (name.length() == 0 || !phone.matches("[0-9+-]{5,20}")) {
				return status(0, "请填写姓名和正确的电话");
			} else if (signups(req.param("id"), phone) > 0) {
				return status(0, "您已经报过名了");
			}
			JsonObject signup = new JsonObject();
			signup.addProperty("event", req.param("id"));
			signup.addProperty("name", name);
			signup.addProperty("phone", phone);
			news("signups").add(signup);
			return status(1, "报名成功");
		} else {
			// get_tuisong: the newest entry of the push queue
			JsonArray queue = news("push");
			JsonObject ref = queue.get(queue.size() - 1).getAsJsonObject();
			JsonObject item = item(ref);
			JsonObject doc = new JsonObject();
			doc.addProperty("id", text(ref, "id"));
			doc.add("title", item.get("title"));
			doc.add("type", ref.get("type"));
			doc.addProperty("post_content", item.get("content").getAsString().replaceAll("<[^>]*>", ""));
			doc.add("smalltext", doc.get("post_content"));
			doc.add("titlepic", item.get("title_pic"));
			doc.addProperty("post_author", "大河网");
			doc.addProperty("post_date", date(System.currentTimeMillis() / 1000));
			doc.addProperty("post_type", "post");
			return wrap("news_list", doc);
		}
	}

	/** A list row for a reference {type, id} to an article, topic, event or picture set. */
	private static JsonObject item(JsonObject ref) {
		String type = text(ref, "type");
		JsonObject from = find(type.equals("1") ? "posts" : type.equals("2") ? "topics"
				: type.equals("3") ? "events" : "picSets", type.equals("4") ? "pid" : "id", text(ref, "id"));
		JsonObject row = new JsonObject();
		row.addProperty("id", ref.get("id").getAsInt());
		row.addProperty("title", text(from, from.has("title") ? "title" : "name"));
		row.addProperty("content", text(from, type.equals("2") ? "descrip" : "content"));
		row.addProperty("hits", text(from, "hits"));
		row.addProperty("type", type);
		String pic = type.equals("4") ? from.getAsJsonArray("pics").get(0).getAsJsonArray().get(0).getAsString()
				: text(from, "pic");
		row.addProperty("title_pic", pic.length() == 0 ? "" : Store.PICS + pic);
		return row;
	}

	private static JsonObject banner(JsonObject ref, String classid) {
		JsonObject row = item(ref);
		JsonObject banner = new JsonObject();
		banner.addProperty("cid", classid);
		banner.add("title", row.get("title"));
		banner.add("id", row.get("id"));
		banner.add("titlepic", row.get("title_pic"));
		banner.add("type", row.get("type"));
		banner.addProperty("url", text(ref, "type").equals("1") ? postUrl(text(ref, "id")) : "");
		return banner;
	}

	private static JsonObject ref(String type, JsonElement target) {
		JsonObject ref = new JsonObject();
		ref.addProperty("type", type);
		ref.add("id", target.getAsJsonObject().get("id"));
		return ref;
	}

	/** A picture set: as a list row, or with info and captions. */
	private static JsonObject picSet(JsonObject set, boolean detail) {
		JsonArray pics = new JsonArray();
		JsonArray all = set.getAsJsonArray("pics");
		for (int i = 0; i < all.size(); i++) {
			JsonObject pic = new JsonObject();
			if (detail) {
				pic.addProperty("id", i + 1);
			}
			pic.addProperty("path", Store.PICS + all.get(i).getAsJsonArray().get(0).getAsString());
			if (detail) {
				pic.add("content", all.get(i).getAsJsonArray().get(1));
			}
			pics.add(pic);
		}
		JsonObject info = new JsonObject();
		if (detail) {
			info.addProperty("cid", 1);
		}
		info.add("sid", set.get("sid"));
		info.add("pid", set.get("pid"));
		info.add("name", set.get("name"));
		info.addProperty("num", String.valueOf(all.size()));
		if (!detail) {
			info.add("pic_list", pics);
			return info;
		}
		JsonObject answer = wrap("info", info);
		answer.add("pic_list", pics);
		return answer;
	}

	private static JsonObject topic(JsonObject t) {
		JsonObject topic = new JsonObject();
		topic.addProperty("id", text(t, "id"));
		topic.add("title", t.get("title"));
		topic.addProperty("title_pic", Store.PICS + text(t, "pic"));
		topic.add("descrip", t.get("descrip"));
		return topic;
	}

	private static JsonArray comments(String post) {
		JsonArray list = new JsonArray();
		for (JsonElement c : news("comments")) {
			if (text(c, "post").equals(post)) {
				list.add(c);
			}
		}
		return list;
	}

	/** The sign-ups of an event, of one phone number only unless phone is null. */
	private static int signups(String event, String phone) {
		int count = 0;
		for (JsonElement s : news("signups")) {
			if (text(s, "event").equals(event) && (phone == null || text(s, "phone").equals(phone))) {
				count++;
			}
		}
		return count;
	}

	private static JsonObject favorite(JsonObject user, String post) {
		for (JsonElement fav : Store.table("favorites")) {
			if (text(fav, "username").equals(text(user, "username")) && text(fav, "cid").equals(post)) {
				return fav.getAsJsonObject();
			}
		}
		return null;
	}

	/** One point for a logged-in user's comment or share; query_user_num shows "credit". */
	private static void credit(JsonObject user) {
		if (user != null) {
			user.addProperty("credit", (user.has("credit") ? user.get("credit").getAsInt() : 0) + 1);
		}
	}

	private static JsonArray news(String name) {
		return Store.object("news").getAsJsonArray(name);
	}

	private static JsonObject find(String list, String key, String value) {
		for (JsonElement item : news(list)) {
			if (text(item, key).equals(value)) {
				return item.getAsJsonObject();
			}
		}
		return null;
	}

	private static String text(JsonElement item, String key) {
		JsonElement value = item.getAsJsonObject().get(key);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	private static int nextId(JsonArray list, String key) {
		int max = 0;
		for (JsonElement item : list) {
			max = Math.max(max, Integer.parseInt(text(item, key)));
		}
		return max + 1;
	}

	/** Page page (from 1) of size rows. */
	private static JsonArray page(JsonArray list, int page, int size) {
		JsonArray part = new JsonArray();
		for (int i = Math.max(page - 1, 0) * size; i < list.size() && part.size() < size; i++) {
			part.add(list.get(i));
		}
		return part;
	}

	private static String postUrl(String id) {
		return "http://" + APP + ":90/?p=" + id;
	}

	private static String date(long seconds) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return format.format(new Date(seconds * 1000));
	}

	private static JsonObject status(int status, String msg) {
		JsonObject answer = new JsonObject();
		answer.addProperty("status", status);
		answer.addProperty("msg", msg);
		return answer;
	}

	private static JsonObject wrap(String key, JsonElement value) {
		JsonObject answer = new JsonObject();
		answer.add(key, value);
		return answer;
	}
}
