/*
 * Represents one reply in a thread and turns a server reply_list array into beans. fromReplies
 * first lets Gson map each element's matching keys onto the fields. It then walks the same
 * JSONArray by index to attach attachment_list, so the bean list must stay in array order. obj is
 * the only field with a setter.
 */
package com.zenvinor.danew.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class ForumDetailListBean {

	String pid;
	String subject;
	String content;
	String author;
	/**
	 * Gson fills fields by name, so this is set only when the reply JSON uses the key authoirid
	 * exactly.
	 */
	String authoirid;

	String like_count;
	String postdate;
	public ForumDetailListBean(String pid,
			String subject, String content, String author,
			String authoirid,  String like_count, String postdate) {
		super();
		this.pid = pid;
		this.subject = subject;
		this.content = content;
		this.author = author;
		this.authoirid = authoirid;
		this.like_count = like_count;
		this.postdate = postdate;
	}
	public String getPid() {
		return pid;
	}

	public void setObj(JSONObject obj) {
		this.obj = obj;
	}

	public JSONObject getObj() {
		return obj;
	}

	/** The replies of a reply_list, each with its attachment_list where the server sends it as an object. */
	public static LinkedList<ForumDetailListBean> fromReplies(JSONArray replies) throws JSONException {
		// Gson can build beans without calling the seven-argument constructor. Keys with no
		// matching field, such as attachment_list, are ignored in this pass.
		LinkedList<ForumDetailListBean> beans = new Gson().fromJson(replies.toString(),
				new TypeToken<LinkedList<ForumDetailListBean>>() {
				}.getType());
		for (int i = 0; i < beans.size(); i++) {
			// opt returns null for a missing key and a JSONArray when the server sends a list;
			// both leave obj null, and only an object is stored. An empty array yields an empty
			// list and the loop does not run.
			if (replies.getJSONObject(i).opt("attachment_list") instanceof JSONObject) {
				beans.get(i).setObj(replies.getJSONObject(i).getJSONObject("attachment_list"));
			}
		}
		return beans;
	}

	public String getSubject() {
		return subject;
	}
	public String getContent() {
		return content;
	}
	public String getAuthor() {
		return author;
	}
	public String getAuthoirid() {
		return authoirid;
	}
	public String getLike_count() {
		return like_count;
	}
	public String getPostdate() {
		return postdate;
	}
	/**
	 * The raw attachment_list object of this reply, or null when fromReplies found none.
	 */
	JSONObject obj;
	
	
	@Override
	public String toString() {
		return "ForumDetailListBean [pid=" + pid + ", subject=" + subject
				+ ", content=" + content + ", author=" + author
				+ ", authoirid=" + authoirid + ", like_count=" + like_count
				+ ", postdate=" + postdate + ", obj=" + obj + "]";
	}
}
