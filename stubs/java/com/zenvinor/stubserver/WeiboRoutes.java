/*
 * Each path is registered on api.weibo.com with no extra query match, and each handler works on
 * the in-memory Store tables, so records written here show up in later reads until the next reset.
 * Most handlers first resolve the access_token through weibo_tokens to a weibo_users record via
 * me, then look up the account or post they need. New posts and comments get the highest existing
 * id plus one. Repost, comment and status counts are worked out afresh each time statusJson or
 * userJson builds a reply. List answers go through page, which filters by since_id and max_id,
 * sorts newest first and slices by count and page.
 */
package com.zenvinor.stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Replacement content server, Weibo part: stands in for the Sina Weibo API v2 on api.weibo.com
 * (HTTPS), which can't be had. Accounts, posts, comments, follows and tokens come from the tables
 * weibo_users, weibo_statuses, weibo_comments, weibo_friendships and weibo_tokens; posts, comments,
 * reposts and follows sent here are stored and show in later reads. Errors are answered as the API
 * does: {"error": text, "error_code": n, "request": path} with a 4xx status.
 */
public class WeiboRoutes {

	public static final String HOST = "api.weibo.com";

	public static void register() {
		// Timeline of one account (no token: the app sends only its app key as source).
		route("/2/statuses/user_timeline.json", new Route() {
			public Object answer(Request req) {
				JsonObject user = user(req.param("uid"), req.param("screen_name"));
				if (user == null) {
					return error(req, 400, 20003, "User does not exists!");
				}
				List<JsonObject> posts = new ArrayList<JsonObject>();
				for (JsonElement post : Store.table("weibo_statuses")) {
					if (same(post.getAsJsonObject().get("uid"), user.get("id"))) {
						posts.add(post.getAsJsonObject());
					}
				}
				return page(req, "statuses", posts);
			}
		});
		// Whether the source account follows the target.
		route("/2/friendships/show.json", new Route() {
			public Object answer(Request req) {
				if (me(req) == null) {
					return badToken(req);
				}
				JsonObject source = user(req.param("source_id"), req.param("source_screen_name"));
				JsonObject target = user(req.param("target_id"), req.param("target_screen_name"));
				if (source == null || target == null) {
					return error(req, 400, 20003, "User does not exists!");
				}
				JsonObject answer = new JsonObject();
				answer.add("source", relation(source, target));
				answer.add("target", relation(target, source));
				return answer;
			}
		});
		// Follow and unfollow, for the token's account.
		route("/2/friendships/create.json", new Route() {
			public Object answer(Request req) {
				return follow(req, true);
			}
		});
		route("/2/friendships/destroy.json", new Route() {
			public Object answer(Request req) {
				return follow(req, false);
			}
		});
		// Settings' Weibo sign-in reads the screen name; get_uid gives the token's uid.
		route("/2/users/show.json", new Route() {
			public Object answer(Request req) {
				if (me(req) == null) {
					return badToken(req);
				}
				JsonObject user = user(req.param("uid"), req.param("screen_name"));
				return user == null ? error(req, 400, 20003, "User does not exists!") : userJson(user);
			}
		});
		route("/2/account/get_uid.json", new Route() {
			public Object answer(Request req) {
				JsonObject me = me(req);
				if (me == null) {
					return badToken(req);
				}
				JsonObject answer = new JsonObject();
				answer.add("uid", me.get("id"));
				return answer;
			}
		});
		// Comments on a post, a new comment.
		route("/2/comments/show.json", postList("comments", "weibo_comments", "status_id"));
		route("/2/comments/create.json", new Route() {
			public Object answer(Request req) {
				JsonObject me = me(req);
				if (me == null) {
					return badToken(req);
				}
				JsonObject post = post(req.param("id"));
				Object invalid = checkText(req, req.param("comment"));
				if (invalid != null) {
					return invalid;
				}
				if (post == null) {
					return error(req, 400, 20101, "Target weibo does not exist!");
				}
				JsonObject comment = comment(me, post, req.param("comment"));
				JsonObject original = post(string(post.get("retweeted_id")));
				if ("1".equals(req.param("comment_ori")) && original != null) {
					comment(me, original, req.param("comment"));
				}
				return commentJson(comment);
			}
		});
		// Reposts of a post, a repost; the news screen's share posts a new status.
		route("/2/statuses/repost_timeline.json", postList("reposts", "weibo_statuses", "retweeted_id"));
		route("/2/statuses/repost.json", new Route() {
			public Object answer(Request req) {
				JsonObject me = me(req);
				if (me == null) {
					return badToken(req);
				}
				JsonObject post = post(req.param("id"));
				String text = req.param("status") == null ? "转发微博" : req.param("status");
				Object invalid = checkText(req, text);
				if (invalid != null) {
					return invalid;
				}
				if (post == null) {
					return error(req, 400, 20101, "Target weibo does not exist!");
				}
				JsonObject repost = status(me, req, text);
				repost.add("retweeted_id", post.get("id"));
				// is_comment: 1 also comments on this post, 2 on its original, 3 on both
				int isComment = req.intParam("is_comment", 0);
				JsonObject original = post(string(post.get("retweeted_id")));
				if ((isComment & 1) != 0) {
					comment(me, post, text);
				}
				if ((isComment & 2) != 0 && original != null) {
					comment(me, original, text);
				}
				return statusJson(repost);
			}
		});
		route("/2/statuses/update.json", new Route() {
			public Object answer(Request req) {
				JsonObject me = me(req);
				if (me == null) {
					return badToken(req);
				}
				Object invalid = checkText(req, req.param("status"));
				return invalid != null ? invalid : statusJson(status(me, req, req.param("status")));
			}
		});
	}

	private static void route(String path, Route route) {
		ContentServer.route(HOST, path, "", route);
	}

	/** A page of the rows of table whose column names the post ?id=, under key. */
	private static Route postList(final String key, final String table, final String column) {
		return new Route() {
			public Object answer(Request req) {
				if (me(req) == null) {
					return badToken(req);
				}
				JsonObject post = post(req.param("id"));
				if (post == null) {
					return error(req, 400, 20101, "Target weibo does not exist!");
				}
				return page(req, key, select(table, column, post.get("id")));
			}
		};
	}

	/** The account of the access_token, or null when the token is unknown. */
	private static JsonObject me(Request req) {
		JsonObject token = Store.find("weibo_tokens", "access_token", req.param("access_token"));
		return token == null ? null : user(string(token.get("uid")), null);
	}

	private static Reply badToken(Request req) {
		return error(req, 401, 21332, "invalid_access_token");
	}

	private static Reply error(Request req, int status, int code, String text) {
		JsonObject body = new JsonObject();
		body.addProperty("error", text);
		body.addProperty("error_code", code);
		body.addProperty("request", req.path);
		return new Reply(status, body);
	}

	private static Object checkText(Request req, String text) {
		if (text == null || text.trim().length() == 0) {
			return error(req, 400, 20008, "Content is null!");
		}
		if (text.length() > 140) {
			return error(req, 400, 20012, "Text too long, please input text less than 140 characters!");
		}
		return null;
	}

	/** Follows (create) or unfollows the account named by screen_name or uid. */
	private static Object follow(Request req, boolean create) {
		JsonObject me = me(req);
		if (me == null) {
			return badToken(req);
		}
		JsonObject target = user(req.param("uid"), req.param("screen_name"));
		if (target == null) {
			return error(req, 400, 20003, "User does not exists!");
		}
		JsonArray follows = Store.table("weibo_friendships");
		JsonElement link = link(me, target);
		if (create && link != null) {
			return error(req, 403, 20506, "already followed");
		}
		if (!create && link == null) {
			return error(req, 403, 20522, "not followed");
		}
		if (create) {
			JsonObject added = new JsonObject();
			added.add("source_id", me.get("id"));
			added.add("target_id", target.get("id"));
			follows.add(added);
		} else {
			follows.remove(link);
		}
		int step = create ? 1 : -1;
		target.addProperty("followers_count", target.get("followers_count").getAsLong() + step);
		me.addProperty("friends_count", me.get("friends_count").getAsLong() + step);
		return userJson(target);
	}

	private static JsonElement link(JsonObject source, JsonObject target) {
		for (JsonElement link : Store.table("weibo_friendships")) {
			if (same(link.getAsJsonObject().get("source_id"), source.get("id"))
					&& same(link.getAsJsonObject().get("target_id"), target.get("id"))) {
				return link;
			}
		}
		return null;
	}

	private static JsonObject relation(JsonObject one, JsonObject other) {
		JsonObject side = new JsonObject();
		side.add("id", one.get("id"));
		side.add("screen_name", one.get("screen_name"));
		side.addProperty("following", link(one, other) != null);
		side.addProperty("followed_by", link(other, one) != null);
		return side;
	}

	/** The account with that uid, else the one with that screen name, or null. */
	private static JsonObject user(String uid, String screenName) {
		if (uid != null && uid.length() > 0) {
			return Store.find("weibo_users", "id", uid);
		}
		return screenName == null ? null : Store.find("weibo_users", "screen_name", screenName);
	}

	private static JsonObject post(String id) {
		return id == null ? null : Store.find("weibo_statuses", "id", id);
	}

	/** A new post of the account, stored; the caller may add retweeted_id. */
	private static JsonObject status(JsonObject me, Request req, String text) {
		JsonObject post = new JsonObject();
		post.addProperty("id", nextId("weibo_statuses"));
		post.add("uid", me.get("id"));
		post.addProperty("created_at", now());
		post.addProperty("text", text);
		post.add("source", Store.find("weibo_tokens", "access_token", req.param("access_token")).get("source"));
		Store.table("weibo_statuses").add(post);
		return post;
	}

	private static JsonObject comment(JsonObject me, JsonObject post, String text) {
		JsonObject comment = new JsonObject();
		comment.addProperty("id", nextId("weibo_comments"));
		comment.add("status_id", post.get("id"));
		comment.add("uid", me.get("id"));
		comment.addProperty("created_at", now());
		comment.addProperty("text", text);
		Store.table("weibo_comments").add(comment);
		return comment;
	}

	private static long nextId(String table) {
		long max = 0;
		for (JsonElement item : Store.table(table)) {
			max = Math.max(max, item.getAsJsonObject().get("id").getAsLong());
		}
		return max + 1;
	}

	/** The time as the API writes it, e.g. "Tue May 31 17:46:55 +0800 2011". */
	private static String now() {
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		return format.format(new Date());
	}

	private static List<JsonObject> select(String table, String key, JsonElement value) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement item : Store.table(table)) {
			if (same(item.getAsJsonObject().get(key), value)) {
				found.add(item.getAsJsonObject());
			}
		}
		return found;
	}

	/**
	 * Newest first, only ids above since_id and up to max_id (0: no limit), one page of count
	 * (default 20) items, as {key: [...], total_number: n}.
	 */
	private static JsonObject page(Request req, String key, List<JsonObject> items) {
		long sinceId = longParam(req, "since_id");
		long maxId = longParam(req, "max_id");
		List<JsonObject> shown = new ArrayList<JsonObject>();
		for (JsonObject item : items) {
			long id = item.get("id").getAsLong();
			if (id > sinceId && (maxId == 0 || id <= maxId)) {
				shown.add(item);
			}
		}
		Collections.sort(shown, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Long.valueOf(b.get("id").getAsLong()).compareTo(a.get("id").getAsLong());
			}
		});
		int count = Math.max(req.intParam("count", 20), 1);
		int from = (Math.max(req.intParam("page", 1), 1) - 1) * count;
		JsonArray list = new JsonArray();
		for (int i = from; i < Math.min(from + count, shown.size()); i++) {
			list.add(key.equals("comments") ? commentJson(shown.get(i)) : statusJson(shown.get(i)));
		}
		JsonObject answer = new JsonObject();
		answer.add(key, list);
		answer.addProperty("total_number", shown.size());
		return answer;
	}

	private static long longParam(Request req, String name) {
		try {
			return Long.parseLong(req.param(name).trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static JsonObject userJson(JsonObject user) {
		JsonObject json = user.deepCopy();
		String pic = Store.PICS + json.remove("pic").getAsString();
		json.addProperty("idstr", string(user.get("id")));
		json.addProperty("name", string(user.get("screen_name")));
		json.addProperty("profile_image_url", pic);
		json.addProperty("avatar_large", pic);
		json.addProperty("statuses_count", select("weibo_statuses", "uid", user.get("id")).size());
		return json;
	}

	private static JsonObject statusJson(JsonObject post) {
		JsonObject json = new JsonObject();
		json.add("created_at", post.get("created_at"));
		json.add("id", post.get("id"));
		json.addProperty("idstr", string(post.get("id")));
		json.add("text", post.get("text"));
		json.add("source", post.get("source"));
		json.addProperty("reposts_count", select("weibo_statuses", "retweeted_id", post.get("id")).size());
		json.addProperty("comments_count", select("weibo_comments", "status_id", post.get("id")).size());
		if (post.has("pic")) {
			String pic = Store.PICS + post.get("pic").getAsString();
			json.addProperty("thumbnail_pic", pic);
			json.addProperty("bmiddle_pic", pic);
			json.addProperty("original_pic", pic);
		}
		json.add("user", userJson(user(string(post.get("uid")), null)));
		JsonObject original = post(string(post.get("retweeted_id")));
		if (original != null) {
			json.add("retweeted_status", statusJson(original));
		}
		return json;
	}

	private static JsonObject commentJson(JsonObject comment) {
		JsonObject json = new JsonObject();
		json.add("created_at", comment.get("created_at"));
		json.add("id", comment.get("id"));
		json.addProperty("idstr", string(comment.get("id")));
		json.add("text", comment.get("text"));
		json.add("user", userJson(user(string(comment.get("uid")), null)));
		json.add("status", statusJson(post(string(comment.get("status_id")))));
		return json;
	}

	private static String string(JsonElement value) {
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	private static boolean same(JsonElement a, JsonElement b) {
		return a != null && b != null && !a.isJsonNull() && a.getAsString().equals(b.getAsString());
	}
}
