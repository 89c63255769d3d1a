/*
 * Holds one thread row of a forum list. The constructor parameters map onto server-named fields:
 * sortId to fid, titleId to tid, title to subject and replyNum to replies.
 */
package com.zenvinor.danew.bean;

/**
 * 论坛列表Bean
 * 
 */
public class ForumListBean {
	private String fid;
	private String tid;
	private String subject;
	private String postdate;
	private String overprint;
	private String author;
	private String replies;

	/**
	 * postdate and overprint are not set here, so they stay null unless filled by reflection or
	 * same-package code.
	 */
	public ForumListBean(String sortId, String titleId, String title,
			String author, String replyNum) {
		this.fid = sortId;
		this.tid = titleId;
		this.subject = title;
		this.author = author;
		this.replies = replyNum;
	}

	public String getOverprint() {
		return overprint;
	}

	public String getPostdate() {
		
		// Drops the last three characters, turning yyyy-MM-dd HH:mm:ss into yyyy-MM-dd HH:mm. A
		// null postdate, or one under three characters, throws.
		return postdate.substring(0, postdate.length()-3);
	}

	public String getSortId() {
		return fid;
	}

	public String getTitleId() {
		return tid;
	}

	public String getTitle() {
		return subject;
	}

	public String getAuthor() {
		return author;
	}

	public String getReplyNum() {
		return replies;
	}

	@Override
	public String toString() {
		return "ForumListBean [sortId=" + fid + ", titleId=" + tid + ", title="
				+ subject + ", author=" + author + ", replyNum=" + replies
				+ "]";
	}
}
