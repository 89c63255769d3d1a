/*
 * Mutable holder for one news or banner row: int id and cid, title, content, hit count as a
 * string, type, title picture and URL. It extends AbstractBean, so each row also has status and
 * msg fields even though it is an element of a list.
 */
package com.zenvinor.danew.bean;

/**
 * One row of a news list (get_yaowen_list, get_category_posts) or of a banner (dh_banner.php).
 */
public class PublicListItemBean extends AbstractBean {

	/**
	 * id and cid are ints here, while StoreBean keeps its ids as strings, so moving values between
	 * them needs Integer.parseInt or String.valueOf.
	 */
	private int id;
	private int cid;
	private String title;
	private String content;
	private String hits;
	private String type;
	private String title_pic;
	private String url;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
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

	public String getHits() {
		return hits;
	}

	public void setHits(String hits) {
		this.hits = hits;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle_pic() {
		return title_pic;
	}

	public void setTitle_pic(String title_pic) {
		this.title_pic = title_pic;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
