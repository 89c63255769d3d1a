/*
 * Serializable holder for one topic in the full topic list, with a getter and setter pair for each
 * of its content, id, title, picture, hit count and description fields.
 */
package com.zenvinor.danew.bean;

import java.io.Serializable;

/**
 * 专题List全部专题Bean
 */
public class TopicBean implements Serializable{

	/**
	 * Fixed at 1, so deserialization compares against this value instead of a hash computed from
	 * the class.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Field names start with capitals, while the accessors use standard bean casing, as in
	 * getTopicContent for TopicContent.
	 */
	private String TopicContent;
	private int TopicId;
	private String TopicTitle;
	private String TopicPic;
	/**
	 * The hit count is an int here.
	 */
	private int TopicHits;
	private String TopicDescrip;

	public String getTopicContent() {
		return TopicContent;
	}

	public void setTopicContent(String topicContent) {
		this.TopicContent = topicContent;
	}

	public int getTopicId() {
		return TopicId;
	}

	public void setTopicId(int topicId) {
		this.TopicId = topicId;
	}

	public String getTopicTitle() {
		return TopicTitle;
	}

	public void setTopicTitle(String topicTitle) {
		this.TopicTitle = topicTitle;
	}

	public String getTopicPic() {
		return TopicPic;
	}

	public void setTopicPic(String topicPic) {
		this.TopicPic = topicPic;
	}

	public int getTopicHits() {
		return TopicHits;
	}

	public void setTopicHits(int topicHits) {
		this.TopicHits = topicHits;
	}

	public String getTopicDescrip() {
		return TopicDescrip;
	}

	public void setTopicDescrip(String topicDescrip) {
		this.TopicDescrip = topicDescrip;
	}

}
