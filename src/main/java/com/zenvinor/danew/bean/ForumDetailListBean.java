package com.zenvinor.danew.bean;

import org.json.JSONObject;

public class ForumDetailListBean {

	String pid;
	String subject;
	String content;
	String author;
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
	JSONObject obj;
	
	
	@Override
	public String toString() {
		return "ForumDetailListBean [pid=" + pid + ", subject=" + subject
				+ ", content=" + content + ", author=" + author
				+ ", authoirid=" + authoirid + ", like_count=" + like_count
				+ ", postdate=" + postdate + ", obj=" + obj + "]";
	}
}
