/*
 * Holds the opening post of a thread: ids, subject, content, author, counters and post date. All
 * are strings set once by the constructor and afterwards only read.
 */
package com.zenvinor.danew.bean;

public class ForumDetailHeaderBean {

	String tid;
	String fid;
	String subject;
	String content;
	String author;
	String authorid;
	String hits;
	String replies;
	String pastdate;

	/**
	 * Arguments are positional and all Strings, so swapped tid and fid, or swapped hits and
	 * replies, compile without complaint.
	 */
	public ForumDetailHeaderBean(String tid, String fid, String subject,
			String content, String author, String authorid, String hits,
			String replies, String pastdate) {
		this.tid = tid;
		this.fid = fid;
		this.subject = subject;
		this.content = content;
		this.author = author;
		this.authorid = authorid;
		this.hits = hits;
		this.replies = replies;
		this.pastdate = pastdate;
	}

	/**
	 * pastdate is not printed, and attachment_list appears with an empty value.
	 */
	@Override
	public String toString() {
		return "ForumDetailHeaderBean [tid=" + tid + ", fid=" + fid
				+ ", subject=" + subject + ", content=" + content + ", author="
				+ author + ", authorid=" + authorid + ", hits=" + hits
				+ ", replies=" + replies + ", attachment_list="
				+ "" + "]";
	}

	public String getPastdate() {
		return pastdate;
	}

	public String getTid() {
		return tid;
	}

	public String getFid() {
		return fid;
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

	public String getAuthorid() {
		return authorid;
	}

	public String getHits() {
		return hits;
	}

	public String getReplies() {
		return replies;
	}

	/**
	 * Non-static inner class with no members, so any instance needs an enclosing
	 * ForumDetailHeaderBean.
	 */
	public class attachment_list {

	}
}
