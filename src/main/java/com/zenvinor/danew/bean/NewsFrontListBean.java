/*
 * Describes one front-page news entry by storing its fields in a nested Result and forwarding each
 * getter and setter to that object. The holder is not created here, so it must be assigned before
 * any accessor runs.
 */
package com.zenvinor.danew.bean;

/**
 * 新闻首页Bean
 */
public class NewsFrontListBean extends AbstractBean{

	/**
	 * Null on a new instance, so accessors throw NullPointerException until it is set.
	 */
	private Result result;
	
	public int getCid() {
		return result.cid;
	}

	public void setCid(int cid) {
		this.result.cid = cid;
	}

	public int getId() {
		return result.id;
	}

	public void setId(int id) {
		this.result.id = id;
	}

	/**
	 * Reads the capitalized field Title, so the getter's casing differs from the field's.
	 */
	public String getTitle() {
		return result.Title;
	}

	public void setTitle(String title) {
		this.result.Title = title;
	}

	public String getTitle_pic() {
		return result.title_pic;
	}

	public void setTitle_pic(String title_pic) {
		this.result.title_pic = title_pic;
	}

	public String getContent() {
		return result.Content;
	}

	public void setContent(String content) {
		this.result.Content = content;
	}

	public int getType() {
		return result.type;
	}

	public void setType(int type) {
		this.result.type = type;
	}

	/**
	 * Hits is held as a String, not a number.
	 */
	public String getHits() {
		return result.hits;
	}

	public void setHits(String hits) {
		this.result.hits = hits;
	}

	public String getAuthor() {
		return result.author;
	}

	public void setAuthor(String author) {
		this.result.author = author;
	}



	class Result{
		private int cid ;
		private int id ;
		private String Title ;
		private String title_pic ;
		private String Content ;
		private int type ;
		private String hits ;
		private String author ;
	}
	
}
