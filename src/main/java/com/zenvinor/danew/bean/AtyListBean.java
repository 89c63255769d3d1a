/*
 * Holds one list entry (id, subject, content, member count, picture and status strings) and
 * exposes several fields under two getter names each.
 */
package com.zenvinor.danew.bean;

public class AtyListBean {
	private String tid;
	private String subject;
	private String postdate;
	private String content;
	private String member_num;
	private String hits; 
	String my_status;
	String hd_status;
	private String pic;
	/**
	 * Sets only tid, subject, content, member_num and pic. postdate, hits, my_status and hd_status
	 * stay null unless assigned by same-package code or by reflection.
	 */
	public AtyListBean(String tid, String subject, String content,
			String member_num, String pic) {
		this.tid = tid;
		this.subject = subject;
		this.content = content;
		this.member_num = member_num;
		this.pic = pic;
	}
	public String getPostdate() {
		// Keeps the first 16 characters, so yyyy-MM-dd HH:mm:ss becomes yyyy-MM-dd HH:mm. A
		// shorter or null postdate throws.
		return postdate.substring(0, 16);
	}
	public String getTid() {
		return tid;
	}
	public String getSubject() {
		return subject;
	}
	public String getContent() {
		return content;
	}
	public String getMember_num() {
		return member_num;
	}
	public String getHd_status() {
		return hd_status;
	}
	/**
	 * Returns my_status; this class has no separate join_status field.
	 */
	public String getJoin_status() {
		return my_status;
	}
	/**
	 * This getter and the three after it repeat getTid, getSubject, getContent and getMember_num
	 * under other names.
	 */
	public String getTopicId() {
		return tid;
	}
	public String getAtyTitle() {
		return subject;
	}
	public String getAtyContent() {
		return content;
	}
	public String getAtyCountNum() {
		return member_num;
	}
	public String getPic() {
		return pic;
	}
	public String getHits() {
		return hits;
	}
	
	
}
