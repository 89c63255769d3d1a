package com.zenvinor.stubserver;

import static com.zenvinor.stubserver.Store.pick;
import static com.zenvinor.stubserver.Store.text;

import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Replacement content server, settings routes: stand in for the portal's account API on
 * app.portal.example:90 (login, register, third_login, query_user_num, update_user_meta,
 * area/get_area, and on baseUrl, the same host: query_user_meta, messages, favourites, lottery,
 * recommended apps), for "my threads / replies" on bbs.portal.example and for QQ's user profile
 * on graph.qq.com. Table "users" {username, password, token, uid, ...} holds the accounts; any
 * area checks a token with Store.find("users", "token", token).
 */
public class SettingRoutes {

	static final String APP = "app.portal.example";
	static final String BBS = "bbs.portal.example";

	public static void register() {
		// login (form username, password); an account made by a third-party sign-in has none
		on("login", new Route() {
			public Object answer(Request req) {
				JsonObject user = Store.find("users", "username", req.param("username"));
				if (user == null || !user.has("password")
						|| !text(user, "password").equals(req.param("password"))) {
					return status("0", "用户名或密码错误");
				}
				JsonObject answer = status("1", "登录成功");
				answer.add("info", account(user));
				return answer;
			}
		});
		// register (agree_p, username, password): a new account, or msg alone
		on("register", new Route() {
			public Object answer(Request req) {
				String name = req.param("username");
				String password = req.param("password");
				JsonObject answer = new JsonObject();
				if (name == null || name.trim().length() == 0 || password == null
						|| password.length() == 0) {
					answer.addProperty("msg", "请填写用户名和密码");
				} else if (!"1".equals(req.param("agree_p"))) {
					answer.addProperty("msg", "请同意注册条款");
				} else if (Store.find("users", "username", name) != null) {
					answer.addProperty("msg", "用户名已存在");
				} else {
					JsonObject user = newUser(name);
					user.addProperty("password", password);
					answer.addProperty("msg", "注册成功");
					answer.add("info", account(user));
				}
				return answer;
			}
		});
		// third-party login (type=qzone|sinaweibo, id=QQ openid or Weibo uid): the account
		// bound to that sign-in, made on its first use
		on("third_login", new Route() {
			public Object answer(Request req) {
				String type = req.param("type");
				String id = req.param("id");
				if (!("qzone".equals(type) || "sinaweibo".equals(type)) || id == null
						|| id.length() == 0) {
					return status("0", "登录方式错误");
				}
				JsonObject user = Store.find("users", type, id);
				if (user == null) {
					user = newUser(type + "_" + id);
					user.addProperty(type, id);
				}
				JsonObject answer = status("1", "登录成功");
				answer.add("info", account(user));
				return answer;
			}
		});
		// query_user_num
		on("query_user_num", new UserRoute() {
			Object answer(Request req, JsonObject user) {
				JsonObject answer = status("1", "");
				answer.addProperty("credit", user.get("credit").getAsInt());
				return answer;
			}
		});
		// query_user_meta: the profile, with the region's names
		on("query_user_meta", new UserRoute() {
			Object answer(Request req, JsonObject user) {
				JsonObject info = new JsonObject();
				for (String key : new String[] { "nickname", "realname", "gender", "age",
						"phone_number", "address" }) {
					info.add(key, user.get(key));
				}
				String place = "";
				for (String key : new String[] { "province_id", "city_id", "county_id" }) {
					JsonObject area = Store.find("areas", "id", text(user, key));
					place += area == null ? "" : (place.length() > 0 ? " " : "") + text(area, "name");
				}
				info.addProperty("quyu_show", place);
				JsonObject answer = status("1", "");
				answer.add("info", info);
				return answer;
			}
		});
		// update_user_meta (form): age and phone number are digits or empty
		on("update_user_meta", new UserRoute() {
			Object answer(Request req, JsonObject user) {
				if (!digits(req.param("age")) || !digits(req.param("phone_number"))
						|| !digits(req.param("gender"))) {
					return status("0", "格式错误");
				}
				for (String key : new String[] { "gender", "nickname", "realname", "age",
						"phone_number", "province_id", "city_id", "county_id", "address" }) {
					if (req.param(key) != null) {
						user.addProperty(key, req.param(key));
					}
				}
				return status("1", "修改成功");
			}
		});
		// area/get_area: the provinces, or the areas under fid
		on("area/get_area", new Route() {
			public Object answer(Request req) {
				String fid = req.param("fid") == null ? "0" : req.param("fid");
				JsonArray list = new JsonArray();
				for (JsonElement item : Store.table("areas")) {
					if (fid.equals(text(item.getAsJsonObject(), "fid"))) {
						list.add(pick(item.getAsJsonObject(), "id", "name"));
					}
				}
				JsonObject answer = new JsonObject();
				answer.add("area_list", list);
				return answer;
			}
		});
		// message/get_message_list: the user's messages, newest first
		on("message/get_message_list", new UserRoute() {
			Object answer(Request req, JsonObject user) {
				JsonArray mine = new JsonArray();
				for (JsonElement item : Store.table("messages")) {
					if (owns(user, item)) {
						mine.add(pick(item.getAsJsonObject(), "id", "title", "inserttime", "is_read"));
					}
				}
				JsonObject answer = new JsonObject();
				answer.add("inform_list", page(reverse(mine), req, 10));
				return answer;
			}
		});
		// message/get_message_view: one message, which is read from then on
		on("message/get_message_view", new UserRoute() {
			Object answer(Request req, JsonObject user) {
				JsonObject message = Store.find("messages", "id", req.param("id"));
				if (message == null || !owns(user, message)) {
					return status("0", "没有这条消息");
				}
				message.addProperty("is_read", 1);
				JsonObject answer = status("1", "");
				answer.add("inform", pick(message, "id", "title", "inserttime", "content"));
				return answer;
			}
		});
		// list_favorate: the user's favourites, newest first; cid is the article's id.
		// NewsRoutes' add_favorate / del_favorate write table "favorites".
		on("list_favorate", new UserRoute() {
			Object answer(Request req, JsonObject user) {
				JsonArray mine = new JsonArray();
				for (JsonElement item : Store.table("favorites")) {
					if (owns(user, item)) {
						mine.add(pick(item.getAsJsonObject(), "id", "cid", "inserttime", "title",
								"type"));
					}
				}
				JsonObject answer = new JsonObject();
				answer.add("collect_list", page(reverse(mine), req, 100));
				return answer;
			}
		});
		// activity/get_activity_list
		on("activity/get_activity_list", new Route() {
			public Object answer(Request req) {
				JsonArray list = new JsonArray();
				for (JsonElement item : Store.table("lotteries")) {
					list.add(pick(item.getAsJsonObject(), "id", "title", "act_status", "member_num",
							"img_url"));
				}
				JsonObject answer = new JsonObject();
				answer.add("lottery_list", page(list, req, 50));
				return answer;
			}
		});
		// activity/get_activity_info: the lottery and its prizes
		on("activity/get_activity_info", new Route() {
			public Object answer(Request req) {
				JsonObject lottery = Store.find("lotteries", "id", req.param("id"));
				if (lottery == null) {
					return status("0", "没有这个活动");
				}
				JsonObject answer = status("1", "");
				answer.add("lottery_info", pick(lottery, "id", "title", "act_status", "member_num",
						"img_url", "content", "start_time", "end_time"));
				answer.add("prize_list", lottery.get("prize_list"));
				return answer;
			}
		});
		// activity/join_activity (form id, token): one entry per user
		on("activity/join_activity", new UserRoute() {
			Object answer(Request req, JsonObject user) {
				JsonObject lottery = Store.find("lotteries", "id", req.param("id"));
				if (lottery == null) {
					return status("0", "没有这个活动");
				}
				JsonArray members = lottery.getAsJsonArray("members");
				if (members.contains(user.get("username"))) {
					return status("0", "您已参加过这个活动");
				}
				members.add(user.get("username"));
				lottery.addProperty("member_num", lottery.get("member_num").getAsInt() + 1);
				return status("1", "参加成功");
			}
		});
		// get_app_list
		on("get_app_list", new Route() {
			public Object answer(Request req) {
				JsonObject answer = new JsonObject();
				answer.add("app_list", Store.table("apps"));
				return answer;
			}
		});
		// the user's threads and replies on the forum (CommunityRoutes' tables)
		bbs("news.MyThread", new UserRoute() {
			Object answer(Request req, JsonObject user) {
				JsonArray mine = new JsonArray();
				for (JsonElement item : Store.table("forum_threads")) {
					if (wrote(user, item)) {
						JsonObject thread = pick(item.getAsJsonObject(), "fid", "tid", "content",
								"postdate");
						thread.add("title", item.getAsJsonObject().get("subject"));
						mine.add(thread);
					}
				}
				JsonObject answer = new JsonObject();
				answer.add("thread_list", page(reverse(mine), req, 20));
				return answer;
			}
		});
		bbs("news.MyReply", new UserRoute() {
			Object answer(Request req, JsonObject user) {
				JsonArray mine = new JsonArray();
				for (JsonElement item : Store.table("forum_replies")) {
					if (wrote(user, item)) {
						JsonObject reply = pick(item.getAsJsonObject(), "tid", "pid", "content",
								"postdate");
						JsonObject thread = Store.find("forum_threads", "tid", text(reply, "tid"));
						reply.addProperty("subject", thread == null ? "" : text(thread, "subject"));
						mine.add(reply);
					}
				}
				JsonObject answer = new JsonObject();
				answer.add("post_lost", page(reverse(mine), req, 20));
				return answer;
			}
		});
		// QQ's user/get_simple_userinfo for the signed-in QQ account (access_token, openid)
		ContentServer.route("graph.qq.com", "/user/get_simple_userinfo", "", new Route() {
			public Object answer(Request req) {
				JsonObject account = Store.find("qq_users", "openid", req.param("openid"));
				if (account == null
						|| !text(account, "access_token").equals(req.param("access_token"))) {
					JsonObject answer = new JsonObject();
					answer.addProperty("ret", 100016);
					answer.addProperty("msg", "access token check failed");
					return answer;
				}
				JsonObject answer = pick(account, "nickname", "gender", "figureurl_qq_1");
				answer.addProperty("ret", 0);
				return answer;
			}
		});
	}

	/** A route that needs the token of a user; a token the server did not hand out is refused. */
	abstract static class UserRoute implements Route {
		public Object answer(Request req) {
			JsonObject user = req.param("token") == null ? null
					: Store.find("users", "token", req.param("token"));
			return user == null ? status("0", "请先登录") : answer(req, user);
		}

		abstract Object answer(Request req, JsonObject user);
	}

	private static void on(String action, Route route) {
		ContentServer.route(APP, "/", "json=" + action, route);
	}

	private static void bbs(String mode, Route route) {
		ContentServer.route(BBS, "/phone_api.php", "mode=" + mode + "&method=get_list", route);
	}

	private static JsonObject newUser(String name) {
		JsonObject user = new JsonObject();
		user.addProperty("username", name);
		user.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
		user.addProperty("uid", String.valueOf(nextId("users")));
		user.addProperty("nickname", name);
		user.addProperty("credit", 0);
		Store.table("users").add(user);
		return user;
	}

	/** What login hands out: the token, uid and the profile, never the password. */
	private static JsonObject account(JsonObject user) {
		JsonObject info = user.deepCopy();
		info.remove("password");
		return info;
	}

	private static boolean owns(JsonObject user, JsonElement item) {
		return text(user, "username").equals(text(item.getAsJsonObject(), "username"));
	}

	/** A forum post by this user: its authorid (a reply's authoirid) is the user's uid. */
	private static boolean wrote(JsonObject user, JsonElement item) {
		JsonObject post = item.getAsJsonObject();
		return text(user, "uid").equals(text(post, post.has("authorid") ? "authorid" : "authoirid"));
	}

	private static int nextId(String table) {
		int max = 0;
		for (JsonElement item : Store.table(table)) {
			String key = table.equals("users") ? "uid" : "id";
			max = Math.max(max, Integer.parseInt(text(item.getAsJsonObject(), key)));
		}
		return max + 1;
	}

	private static JsonArray page(JsonArray list, Request req, int size) {
		size = req.intParam("page_size", size);
		int from = (req.intParam("page", 1) - 1) * size;
		JsonArray page = new JsonArray();
		for (int i = Math.max(from, 0); i < list.size() && i < from + size; i++) {
			page.add(list.get(i));
		}
		return page;
	}

	private static JsonArray reverse(JsonArray list) {
		JsonArray reversed = new JsonArray();
		for (int i = list.size() - 1; i >= 0; i--) {
			reversed.add(list.get(i));
		}
		return reversed;
	}

	private static boolean digits(String value) {
		return value == null || value.matches("[0-9]*");
	}

	private static JsonObject status(String status, String msg) {
		JsonObject answer = new JsonObject();
		answer.addProperty("status", status);
		answer.addProperty("msg", msg);
		return answer;
	}

	private static JsonObject number(int status) {
		JsonObject answer = new JsonObject();
		answer.addProperty("status", status);
		return answer;
	}
}
