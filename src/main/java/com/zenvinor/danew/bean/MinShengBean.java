/*
 * Holds one article row with subject, post date and article_id.
 */
package com.zenvinor.danew.bean;

public class MinShengBean {
	String subject;
	String postdate;
	String article_id;
	public String getSubject() {
		return subject;
	}
	public String getPostdate() {
		// Drops the last three characters, so yyyy-MM-dd HH:mm:ss shows as yyyy-MM-dd HH:mm.
		return postdate.substring(0, postdate.length()-3);
	}
	public String getArticle_id() {
		return article_id;
	}
	
}
