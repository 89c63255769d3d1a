/*
 * Mutable holder for one thread the user posted: forum and thread ids, title, content and post
 * date, all strings. MyFaAdapter renders title and content as HTML and shows pastdate as the date.
 */
package com.zenvinor.danew.bean;

/**
 * 我发表的帖子 (an item of thread_list)
 */
public class MyFaBean {
	private String fid;
	private String tid;
	private String title;
	private String content;
	private String pastdate;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPastdate() {
		return pastdate;
	}

	public void setPastdate(String pastdate) {
		this.pastdate = pastdate;
	}

}
