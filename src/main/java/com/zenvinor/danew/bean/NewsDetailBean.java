/*
 * Carries a news article's detail fields in a nested Result object and exposes flat getters and
 * setters that each read or write one Result field. Because result is created when the bean is
 * built, accessors on a new instance return 0 or null until the fields are set.
 */
package com.zenvinor.danew.bean;

/**
 * 新闻详情
 */
public class NewsDetailBean extends AbstractBean{
	
	/**
	 * Created eagerly, so a new instance never hands accessors a null holder.
	 */
	private Result result = new Result();

	public int getCid() {
		return result.cid;
	}

	public void setCid(int cid) {
		this.result.cid = cid;
	}

	public String getTitle() {
		return result.title;
	}

	public void setTitle(String title) {
		this.result.title = title;
	}

	public String getContent() {
		return result.content;
	}

	public void setContent(String content) {
		this.result.content = content;
	}

	/**
	 * Returns the raw int with no date conversion.
	 */
	public int getInserttime() {
		return result.inserttime;
	}

	public void setInserttime(int inserttime) {
		this.result.inserttime = inserttime;
	}

	/**
	 * The comment count is kept as a String, so arithmetic on it needs a parse first.
	 */
	public String getCommentnum() {
		return result.commentnum;
	}

	public void setCommentnum(String commentnum) {
		this.result.commentnum = commentnum;
	}

	public int getFavor() {
		return result.favor;
	}

	public void setFavor(int favor) {
		this.result.favor = favor;
	}

	public String getFrom() {
		return result.from;
	}

	public void setFrom(String from) {
		this.result.from = from;
	}

	public String getPost_url() {
		return result.post_url;
	}

	public void setPost_url(String post_url) {
		this.result.post_url = post_url;
	}

	/**
	 * The private fields are still reachable from the outer accessors, because Java lets an
	 * enclosing class use its inner class's private members.
	 */
	class Result{
		private int cid ;
		private String title;
		private String content;
		private int inserttime ;
		private String commentnum;
		private int favor ;
		private String from;
		private String post_url;
	}
	
}
