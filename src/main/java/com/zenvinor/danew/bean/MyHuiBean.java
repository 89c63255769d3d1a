/*
 * Mutable holder for one reply by the user: thread id, post id, subject, content and post date,
 * all strings. MyFaAdapter renders subject and content through Html.fromHtml and shows postdate
 * unchanged in its date view.
 */
package com.zenvinor.danew.bean;

/**
 * 我的回复 (an item of post_lost)
 */
public class MyHuiBean {
	private String tid;
	private String pid;
	private String subject;
	private String content;
	private String postdate;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPostdate() {
		return postdate;
	}

	public void setPostdate(String postdate) {
		this.postdate = postdate;
	}

}
