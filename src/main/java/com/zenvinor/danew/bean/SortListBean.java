/*
 * Describes one forum section: its id, name, today's post count, topic and reply counts, admin,
 * background image and last post. Two sets of getters expose the same fields under different
 * names; for example, getSortId and getFid both return fid. The nested lastpost class carries only
 * a post date string.
 */
package com.zenvinor.danew.bean;

import java.util.Date;

public class SortListBean {
	private String fid;
	private String name;
	private String tpost;
	private String topic;
	private String article;
	private String forumadmin;
	private String background_img;
	/**
	 * Public as well as exposed through getLastpost, and its type shares the field's name.
	 */
	public lastpost lastpost;

	public lastpost getLastpost() {
		return lastpost;
	}

	public String getFid() {
		return fid;
	}

	public String getName() {
		return name;
	}

	public String getTpost() {
		return tpost;
	}

	public String getTopic() {
		return topic;
	}

	public String getArticle() {
		return article;
	}

	public String getBackground_img() {
		return background_img;
	}

	public String getForumadmin() {
		return forumadmin;
	}

	/**
	 * A non-static inner class, so each instance is tied to an enclosing SortListBean, as in
	 * fakelastpost.
	 */
	public class lastpost {
		private String postdate;

		public lastpost(String date) {

			this.postdate = date;

		}

		public String getPostdate() {
			return postdate;
		}
	}

	/**
	 * Builds a lastpost stamped with the current moment, using Date's default toString text rather
	 * than a fixed pattern.
	 */
	public lastpost fakelastpost() {
		Date nowtime = new Date(System.currentTimeMillis());
		return new lastpost(nowtime + "");
	}

	/**
	 * Leaves forumadmin and background_img null, since no setter for them exists here.
	 */
	public SortListBean(String sortId, String sortName, String tpost,
			String topicNum, String replyNum, lastpost lastpost) {
		this.fid = sortId;
		this.name = sortName;
		this.tpost = tpost;
		this.topic = topicNum;
		this.article = replyNum;
		this.lastpost = lastpost;
	}

	public String getSortId() {
		return fid;
	}

	public String getSortName() {
		return name;
	}

	/**
	 * Returns tpost, the same value as getTpost.
	 */
	public String getTodayNum() {
		return tpost;
	}

	public String getTopicNum() {
		return topic;
	}

	/**
	 * Returns article, the same value as getArticle.
	 */
	public String getReplyNum() {
		return article;
	}

	@Override
	public String toString() {
		return "SortListBean [fid=" + fid + ", name=" + name + ", tpost="
				+ tpost + ", topic=" + topic + ", article=" + article
				+ ", forumadmin=" + forumadmin + ", background_img="
				+ background_img + ", lastpost=" + lastpost + "]";
	}

}
