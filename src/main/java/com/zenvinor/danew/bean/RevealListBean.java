/*
 * Holds one reveal post: forum and topic ids, title, content, author, hits, replies, picture link
 * and post date. The constructor sets only the first four, and the rest start null. getPostdate
 * trims the stored date text before returning it.
 */
package com.zenvinor.danew.bean;

public class RevealListBean {
	private String fid;
	private String tid;
	private String subject;
	private String content;
	// 地大美只版块版主
	private String name;
	private String author;
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHits() {
		return hits;
	}

	public void setHits(String hits) {
		this.hits = hits;
	}

	private String hits;
	
	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * Maps the readable parameter names onto the short fid, tid, subject and content fields.
	 */
	public RevealListBean(String sortId, String topicId, String revealTitle,
			String revealContent ) {
		this.fid = sortId;
		this.tid = topicId;
		this.subject = revealTitle;
		this.content = revealContent;
	}

	/**
	 * 用于获取爆料标题时间的数据
	 */
	private String postdate;
	private String pic;// 爆料图片链接
	private String replies;// 爆料回复

	public String getPostdate() {
		// Drops the final three characters, so a value of length 19 returns its first 16. A null
		// value throws NullPointerException, and one shorter than three throws
		// StringIndexOutOfBoundsException.
		return postdate.substring(0, postdate.length() - 3);
	}

	public String getSortId() {
		return fid;
	}

	public String getTopicId() {
		return tid;
	}

	public String getRevealTitle() {
		return subject;
	}

	public String getRevealContent() {
		return content;
	}

	public String getPic() {
		return pic;
	}

	public String getReplies() {
		return replies;
	}

	/**
	 * Shows only the four fields set by the constructor.
	 */
	@Override
	public String toString() {
		return "RevealListBean [fid=" + fid + ", tid=" + tid + ", subject="
				+ subject + ", content=" + content + "]";
	}

}
