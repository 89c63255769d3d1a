/*
 * Mutable holder for one comment: id, date, content, author name and photo URL, all strings. It
 * extends AbstractBean and so is Serializable. WeiboRepostBean subclasses it to reuse the same
 * fields for reposts.
 */
package com.zenvinor.danew.bean;

/**
 * 微博评论 (an item of the comments array)
 */
public class WeiboCommentBean extends AbstractBean {

	private static final long serialVersionUID = 1L;
	private String id;
	private String date;
	private String content;
	private String name;
	private String photoUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

}
