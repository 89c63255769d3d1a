package com.zenvinor.danew.bean;

/**
 * 专题中的一条新闻 (an item of content_list[].info)
 */
public class TopicDetailBean {
	String id;
	String title;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

}
