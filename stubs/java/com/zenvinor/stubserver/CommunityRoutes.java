package com.zenvinor.stubserver;

import static com.zenvinor.stubserver.Store.pick;
import static com.zenvinor.stubserver.Store.text;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Replacement content server, community part: stands in for the portal's forum (bbs), bang (help
 * and activities) and people's-voice (jdms: complaints and articles) servers, each answering
 * /phone_api.php?mode=...&method=.... Each site keeps its tables under its own prefix: forum_,
 * bang_ and tousu_ + boards, threads, replies and signups; besides, forum_smiles and
 * tousu_articles. Threads and replies keep their pictures as attachments {aid: picture} and
 * [attachment=aid] tags in their content, and authorid / authoirid = the writer's uid; answers give
 * the content as HTML with pictures and smileys in place. Lists are paged by page (from 1) and
 * page_size (default 10); an empty page is the end. Activities (threads with a start_time) take
 * sign-ups; seed times "+N HH:mm" count N days from today.
 */
public class CommunityRoutes {

	static final String PATH = "/phone_api.php";
	private static final String[][] SITES = { { "bbs.portal.example", "forum" },
			{ "bang.portal.example", "bang" }, { "jdms.portal.example", "tousu" } };
	private static final String[] ACTIVITY = { "start_time", "end_time", "join_start_time",
			"join_end_time", "address", "fees", "num", "contact", "phone", "paymethod", "actmodel" };
	private static final Pattern UPLOAD = Pattern.compile("\\[upload=(\\d+)\\]");
	private static final Pattern RELATIVE = Pattern.compile("([+-]\\d+) (\\d\\d:\\d\\d)");

	public static void register() {
		for (String[] site : SITES) {
			final String host = site[0];
			final String prefix = site[1];
			for (JsonObject thread : rows(prefix + "_threads")) {
				for (String key : ACTIVITY) {
					Matcher m = RELATIVE.matcher(text(thread, key));
					if (m.matches()) {
						thread.addProperty(key, day(Integer.parseInt(m.group(1).replace("+", ""))) + " " + m.group(2));
					}
				}
			}
			// a thread with its first post; each read counts a hit
			Route info = new Route() {
				public Object answer(Request req) {
					JsonObject thread = find(prefix + "_threads", "tid", req.param("tid"));
					if (thread == null) {
						return json("msg", "帖子不存在");
					}
					thread.addProperty("hits", number(thread, "hits") + 1);
					return json("thread_info", info(prefix, thread));
				}
			};
			on(host, "DaheThread", "get_info", info);
			on(host, "news.HDThread", "get_info", info);
			// a thread's replies, oldest first
			on(host, "DaheThread", "get_reply_list", new Route() {
				public Object answer(Request req) {
					List<JsonObject> replies = new ArrayList<JsonObject>();
					for (JsonObject reply : replies(prefix, req.param("tid"))) {
						replies.add(reply(prefix, reply));
					}
					return json("reply_list", page(replies, req));
				}
			});
			// reply to a thread, or to one of its replies (pid): stored as the token's user
			on(host, "DaheThread", "reply", new Route() {
				public Object answer(Request req) {
					JsonObject user = user(req);
					JsonObject thread = find(prefix + "_threads", "tid", req.param("tid"));
					String content = req.param("content");
					if (user == null) {
						return json("msg", "请先登录");
					} else if (thread == null) {
						return json("msg", "帖子不存在");
					} else if (content == null || content.trim().length() == 0) {
						return json("msg", "回复内容不可为空");
					}
					JsonObject reply = new JsonObject();
					reply.addProperty("pid", nextId(prefix + "_replies", "pid"));
					reply.addProperty("tid", text(thread, "tid"));
					JsonObject target = find(prefix + "_replies", "pid", req.param("pid"));
					if (target != null && text(target, "tid").equals(text(thread, "tid"))) {
						reply.addProperty("reply_to", text(target, "pid"));
					}
					writer(reply, user, "authoirid");
					reply.addProperty("content", escape(content));
					Store.table(prefix + "_replies").add(reply);
					return json("msg", "回复成功");
				}
			});
			// a new thread with up to any number of pictures (attachment_N for [upload=N])
			on(host, "DaheThread", "post", new Route() {
				public Object answer(Request req) {
					JsonObject user = user(req);
					String subject = req.param("subject");
					if (user == null) {
						return status("0", "请先登录");
					} else if (find(prefix + "_boards", "fid", req.param("fid")) == null) {
						return status("0", "版块不存在");
					} else if (subject == null || subject.trim().length() == 0) {
						return status("0", "标题不能为空");
					}
					JsonObject thread = new JsonObject();
					String tid = nextId(prefix + "_threads", "tid");
					thread.addProperty("tid", tid);
					thread.addProperty("fid", req.param("fid"));
					thread.addProperty("subject", escape(subject));
					writer(thread, user, "authorid");
					thread.addProperty("hits", 0);
					thread.addProperty("overprint", "");
					JsonObject attachments = new JsonObject();
					Matcher m = UPLOAD.matcher(escape(req.param("content") == null ? "" : req.param("content")));
					StringBuffer content = new StringBuffer();
					while (m.find()) {
						File file = req.files.get("attachment_" + m.group(1));
						String aid = tid + "_" + m.group(1);
						m.appendReplacement(content, file == null ? "" : "[attachment=" + aid + "]");
						if (file != null) {
							attachments.addProperty(aid, file.getName());
						}
					}
					thread.addProperty("content", m.appendTail(content).toString());
					thread.add("attachments", attachments);
					Store.table(prefix + "_threads").add(thread);
					return status("1", "发表成功");
				}
			});
			// whether the token's user may sign up (GET, tid); CommunityAtyAttendAty's sign-up
			// (POST, tid, name, phone, signup_type)
			on(host, "news.HDThread", "join", new Route() {
				public Object answer(Request req) {
					JsonObject thread = find(prefix + "_threads", "tid", req.param("tid"));
					JsonObject user = user(req);
					JsonObject answer = new JsonObject();
					answer.add("signup_type", thread != null && thread.has("signup_type") ? thread.get("signup_type")
							: new JsonArray());
					String refusal = refusal(prefix, thread, user);
					boolean join = "POST".equals(req.method);
					String name = req.param("name");
					String phone = req.param("phone");
					if (refusal == null && join && (name == null || name.trim().length() == 0
							|| phone == null || !phone.trim().matches("[0-9-]{5,}"))) {
						refusal = "请填写姓名和联系电话";
					}
					if (refusal == null && join) {
						JsonObject signup = new JsonObject();
						signup.addProperty("tid", text(thread, "tid"));
						signup.addProperty("uid", text(user, "uid"));
						signup.addProperty("username", text(user, "username"));
						signup.addProperty("name", name.trim());
						signup.addProperty("phone", phone.trim());
						signup.addProperty("signup_type", req.param("signup_type"));
						signup.addProperty("postdate", now());
						Store.table(prefix + "_signups").add(signup);
					}
					answer.addProperty("status", refusal == null ? 1 : 0);
					answer.addProperty("msg", refusal != null ? refusal : join ? "报名成功" : "可以报名");
					return answer;
				}
			});
		}
		// the smileys: a tag in a message shows as its picture
		on(SITES[0][0], "DaheThread", "smile", new Route() {
			public Object answer(Request req) {
				JsonArray smiles = new JsonArray();
				for (JsonObject smile : rows("forum_smiles")) {
					JsonObject item = new JsonObject();
					item.addProperty("src", Store.PICS + text(smile, "pic"));
					item.addProperty("tag", text(smile, "tag"));
					smiles.add(item);
				}
				return json("smile_list", smiles);
			}
		});
		// hot threads: the site's threads by hits
		hot(SITES[0][0], "news.HotThread", "get_hot_list", "forum");
		hot(SITES[1][0], "news.BangbangHotThread", "get_list", "bang");
		// the boards with their counts
		boards(SITES[0][0], "news.HotForum", "forum");
		boards(SITES[1][0], "news.BangbangForum", "bang");
		// the forum's activity board; the reveal board (R.string.fid_sui_ji_bao)
		boardThreads(SITES[0][0], "news.DHHDForum", "get_thread_list", "forum", "50");
		boardThreads(SITES[0][0], "news.RandomReportThread", "get_list", "forum", "36");
		// a board's threads, all complaints: newest first
		boardThreads(SITES[0][0], "DaheForum", "get_thread_list", "forum", null);
		boardThreads(SITES[1][0], "news.BangbangForum", "get_thread_list", "bang", null);
		boardThreads(SITES[2][0], "news.JDMSForum", "get_thread_list", "tousu", "");
		// the articles of a column, newest first; one article
		on(SITES[2][0], "news.JDMSCms", "get_article_list", new Route() {
			public Object answer(Request req) {
				List<JsonObject> articles = new ArrayList<JsonObject>();
				for (JsonObject article : newest(rows("tousu_articles"))) {
					if (text(article, "column_id").equals(req.param("column_id"))) {
						articles.add(pick(article, "article_id", "subject", "postdate"));
					}
				}
				return json("article_list", page(articles, req));
			}
		});
		on(SITES[2][0], "news.JDMSCms", "get_article_info", new Route() {
			public Object answer(Request req) {
				JsonObject article = find("tousu_articles", "article_id", req.param("article_id"));
				return article == null ? json("msg", "文章不存在")
						: json("article_info", pick(article, "subject", "postdate", "username", "content"));
			}
		});
	}

	private static void on(String host, String mode, String method, Route route) {
		ContentServer.route(host, PATH, "mode=" + mode + "&method=" + method, route);
	}

	private static void boards(String host, String mode, final String prefix) {
		on(host, mode, "get_list", new Route() {
			public Object answer(Request req) {
				List<JsonObject> boards = new ArrayList<JsonObject>();
				String today = day(0);
				for (JsonObject board : rows(prefix + "_boards")) {
					JsonObject item = pick(board, "fid", "name", "forumadmin", "background_img");
					int topics = 0, articles = 0, todays = 0;
					String last = "";
					for (JsonObject thread : threads(prefix, text(board, "fid"))) {
						List<JsonObject> posts = replies(prefix, text(thread, "tid"));
						topics++;
						articles += posts.size();
						posts.add(thread);
						for (JsonObject post : posts) {
							String date = text(post, "postdate");
							todays += date.startsWith(today) ? 1 : 0;
							last = date.compareTo(last) > 0 ? date : last;
						}
					}
					item.addProperty("topic", topics);
					item.addProperty("article", articles);
					item.addProperty("tpost", todays);
					JsonObject lastpost = new JsonObject();
					lastpost.addProperty("postdate", last);
					item.add("lastpost", lastpost);
					boards.add(item);
				}
				return json("forum_list", page(boards, req));
			}
		});
	}

	private static void hot(String host, String mode, String method, final String prefix) {
		on(host, mode, method, new Route() {
			public Object answer(Request req) {
				List<JsonObject> threads = threads(prefix, null);
				Collections.sort(threads, new Comparator<JsonObject>() {
					public int compare(JsonObject a, JsonObject b) {
						return number(b, "hits") - number(a, "hits");
					}
				});
				return json("thread_list", page(rows(prefix, threads), req));
			}
		});
	}

	/** Threads of the board fid, of the board the request names (fid null), or of all ("" ). */
	private static void boardThreads(String host, String mode, String method, final String prefix,
			final String fid) {
		on(host, mode, method, new Route() {
			public Object answer(Request req) {
				String board = fid == null ? req.param("fid") : fid.length() == 0 ? null : fid;
				return json("thread_list", page(rows(prefix, threads(prefix, board)), req));
			}
		});
	}

	/** The site's threads of one board (all for null), newest first. */
	private static List<JsonObject> threads(String prefix, String fid) {
		List<JsonObject> threads = new ArrayList<JsonObject>();
		for (JsonObject thread : rows(prefix + "_threads")) {
			if (fid == null || fid.equals(text(thread, "fid"))) {
				threads.add(thread);
			}
		}
		return newest(threads);
	}

	private static List<JsonObject> newest(List<JsonObject> posts) {
		Collections.sort(posts, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				int byDate = text(b, "postdate").compareTo(text(a, "postdate"));
				return byDate != 0 ? byDate : number(b, "tid") - number(a, "tid");
			}
		});
		return posts;
	}

	/** List rows: thread keys, the board's name, counts, first picture and activity state. */
	private static List<JsonObject> rows(String prefix, List<JsonObject> threads) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject thread : threads) {
			JsonObject row = pick(thread, "fid", "tid", "subject", "author", "postdate", "overprint");
			JsonObject board = find(prefix + "_boards", "fid", text(thread, "fid"));
			row.addProperty("name", board == null ? "" : text(board, "name"));
			row.addProperty("hits", number(thread, "hits"));
			row.addProperty("replies", replies(prefix, text(thread, "tid")).size());
			String pic = "";
			for (Map.Entry<String, JsonElement> attachment : attachments(thread).entrySet()) {
				pic = pic.length() > 0 ? pic : Store.PICS + attachment.getValue().getAsString();
			}
			row.addProperty("pic", pic);
			activity(prefix, thread, row, false);
			rows.add(row);
		}
		return rows;
	}

	private static JsonObject info(String prefix, JsonObject thread) {
		JsonObject info = pick(thread, "tid", "fid", "subject", "author", "authorid", "overprint");
		info.addProperty("hits", number(thread, "hits"));
		info.addProperty("replies", replies(prefix, text(thread, "tid")).size());
		info.addProperty("pastdate", text(thread, "postdate"));
		info.addProperty("content", html(thread));
		info.add("attachment_list", attachmentList(thread));
		activity(prefix, thread, info, true);
		return info;
	}

	private static JsonObject reply(String prefix, JsonObject reply) {
		JsonObject item = pick(reply, "pid", "author", "authoirid", "postdate");
		item.addProperty("subject", "");
		item.addProperty("like_count", number(reply, "like_count"));
		JsonObject target = find(prefix + "_replies", "pid", text(reply, "reply_to"));
		String quote = target == null ? "" : "<blockquote>回复 " + text(target, "author") + " ("
				+ text(target, "postdate") + ")</blockquote>";
		item.addProperty("content", quote + html(reply));
		item.add("attachment_list", attachmentList(reply));
		return item;
	}

	/** An activity's state: running or not by its times, members by its sign-ups. */
	private static void activity(String prefix, JsonObject thread, JsonObject to, boolean details) {
		if (!thread.has("start_time")) {
			return;
		}
		String now = now();
		String status = now.compareTo(text(thread, "start_time")) < 0 ? "0"
				: now.compareTo(text(thread, "end_time")) <= 0 ? "1" : "2";
		to.addProperty("hd_status", status);
		to.addProperty("my_status", "0");
		to.addProperty("member_num", members(prefix, text(thread, "tid")));
		if (details) {
			for (String key : ACTIVITY) {
				to.addProperty(key, text(thread, key));
			}
			to.addProperty("join_status", "0");
		}
	}

	/** Why the user may not sign up for the thread, or null. */
	private static String refusal(String prefix, JsonObject thread, JsonObject user) {
		String now = now();
		if (user == null) {
			return "请先登录";
		} else if (thread == null || !thread.has("start_time")) {
			return "活动不存在";
		} else if (now.compareTo(text(thread, "join_start_time")) < 0) {
			return "报名尚未开始";
		} else if (now.compareTo(text(thread, "join_end_time")) > 0) {
			return "报名已截止";
		}
		for (JsonObject signup : rows(prefix + "_signups")) {
			if (text(signup, "tid").equals(text(thread, "tid")) && text(signup, "uid").equals(text(user, "uid"))) {
				return "您已报名";
			}
		}
		return text(thread, "num").matches("\\d+") && members(prefix, text(thread, "tid")) >= number(thread, "num")
				? "报名人数已满" : null;
	}

	private static int members(String prefix, String tid) {
		int members = 0;
		for (JsonObject signup : rows(prefix + "_signups")) {
			members += text(signup, "tid").equals(tid) ? 1 : 0;
		}
		return members;
	}

	/** A thread's replies, oldest first. */
	private static List<JsonObject> replies(String prefix, String tid) {
		List<JsonObject> replies = new ArrayList<JsonObject>();
		for (JsonObject reply : rows(prefix + "_replies")) {
			if (text(reply, "tid").equals(tid)) {
				replies.add(reply);
			}
		}
		return replies;
	}

	/** The content with its attachments as pictures and its smiley tags as their pictures. */
	private static String html(JsonObject post) {
		String html = text(post, "content");
		for (Map.Entry<String, JsonElement> attachment : attachments(post).entrySet()) {
			html = html.replace("[attachment=" + attachment.getKey() + "]",
					"<img src='" + Store.PICS + attachment.getValue().getAsString() + "' />");
		}
		for (JsonObject smile : rows("forum_smiles")) {
			html = html.replace(text(smile, "tag"), "<img src='" + Store.PICS + text(smile, "pic") + "' />");
		}
		return html;
	}

	private static JsonObject attachments(JsonObject post) {
		return post.has("attachments") ? post.getAsJsonObject("attachments") : new JsonObject();
	}

	/** {aid: picture URL}, or [] when the post has none. */
	private static JsonElement attachmentList(JsonObject post) {
		JsonObject list = new JsonObject();
		for (Map.Entry<String, JsonElement> attachment : attachments(post).entrySet()) {
			list.addProperty(attachment.getKey(), Store.PICS + attachment.getValue().getAsString());
		}
		return list.size() == 0 ? new JsonArray() : list;
	}

	/** The writer (nickname, uid) and the time of a new thread or reply. */
	private static void writer(JsonObject post, JsonObject user, String idKey) {
		String nickname = text(user, "nickname");
		post.addProperty("author", nickname.length() > 0 ? nickname : text(user, "username"));
		post.addProperty(idKey, text(user, "uid"));
		post.addProperty("postdate", now());
	}

	private static JsonObject user(Request req) {
		String token = req.param("token");
		return token == null ? null : Store.find("users", "token", token);
	}

	private static JsonArray page(List<JsonObject> items, Request req) {
		int size = Math.max(req.intParam("page_size", 10), 1);
		int from = (Math.max(req.intParam("page", 1), 1) - 1) * size;
		JsonArray page = new JsonArray();
		for (int i = from; i < items.size() && i < from + size; i++) {
			page.add(items.get(i));
		}
		return page;
	}

	private static List<JsonObject> rows(String table) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement item : Store.table(table)) {
			rows.add(item.getAsJsonObject());
		}
		return rows;
	}

	private static JsonObject find(String table, String key, String value) {
		return value == null ? null : Store.find(table, key, value);
	}

	private static String nextId(String table, String key) {
		int max = 0;
		for (JsonObject row : rows(table)) {
			max = Math.max(max, number(row, key));
		}
		return String.valueOf(max + 1);
	}

	private static int number(JsonObject from, String key) {
		try {
			return Integer.parseInt(text(from, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("\n", "<br/>");
	}

	private static JsonObject json(String key, Object value) {
		JsonObject answer = new JsonObject();
		if (value instanceof String) {
			answer.addProperty(key, (String) value);
		} else {
			answer.add(key, (JsonElement) value);
		}
		return answer;
	}

	private static JsonObject status(String status, String msg) {
		JsonObject answer = json("msg", msg);
		answer.addProperty("status", status);
		return answer;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The date days from today, yyyy-MM-dd. */
	private static String day(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
	}
}
