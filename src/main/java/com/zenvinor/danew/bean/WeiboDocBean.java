/*
 * Holds one Weibo post: its text, source, time, repost and comment counts, reposted original text,
 * id, and picture links in three sizes. Each field has a plain getter and setter that pass the
 * value through unchanged. The counts are kept as strings, and toString prints only part of the
 * fields.
 */
package com.zenvinor.danew.bean;

public class WeiboDocBean extends AbstractBean {

	private static final long serialVersionUID = 1L;
	private String text;
	private String comeFrom;
	private String time;
	/**
	 * The repost and comment counts stay strings, so numeric comparisons need a parse first.
	 */
	private String repost_count;
	private String comment_count;
	private String text_orig;// 原微博
	private String id;
	/**
	 * Separate URLs for the default, big and middle picture, each with its own accessor pair.
	 */
	private String picUrl;
	private String picUrlBig;
	private String picUrlMiddle;

	public String getPicUrlMiddle() {
		return picUrlMiddle;
	}

	public void setPicUrlMiddle(String picUrlMiddle) {
		this.picUrlMiddle = picUrlMiddle;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getRepost_count() {
		return repost_count;
	}

	public void setRepost_count(String repost_count) {
		this.repost_count = repost_count;
	}

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public String getText_orig() {
		return text_orig;
	}

	public void setText_orig(String text_orig) {
		this.text_orig = text_orig;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPicUrlBig() {
		return picUrlBig;
	}

	public void setPicUrlBig(String picUrlBig) {
		this.picUrlBig = picUrlBig;
	}

	public String getComeFrom() {
		return comeFrom;
	}

	public void setComeFrom(String comeFrom) {
		this.comeFrom = comeFrom;
	}

	/**
	 * Prints text, time, counts, original text and picUrl, leaving out id, comeFrom and the big
	 * and middle picture URLs.
	 */
	@Override
	public String toString() {
		return "WeiboDocBean [text=" + text + ", time=" + time
				+ ", repost_count=" + repost_count + ", comment_count="
				+ comment_count + ", text_orig=" + text_orig + ", picUrl="
				+ picUrl + "]";
	}

}
