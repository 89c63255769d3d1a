/*
 * Pairs a topic header with its list of content items. The flat id, title, picture and description
 * accessors delegate to the nested Topic, so topic must be set before they are used.
 */
package com.zenvinor.danew.bean;

import java.util.ArrayList;

public class TopBean extends AbstractBean {

	private ArrayList<TopSingleListBean> content_list;
	/**
	 * Null until setTopic runs, while getId, getTitle and the other flat accessors dereference it.
	 */
	private Topic topic;

	public ArrayList<TopSingleListBean> getContent_list() {
		return content_list;
	}

	public void setContent_list(ArrayList<TopSingleListBean> content_list) {
		this.content_list = content_list;
	}

	public Topic getTopic() {
		return topic;
	}

	public void setTopic(Topic topic) {
		this.topic = topic;
	}

	public String getId() {
		return topic.id;
	}

	public void setId(String id) {
		this.topic.id = id;
	}

	public String getTitle() {
		return topic.title;
	}

	public void setTitle(String title) {
		this.topic.title = title;
	}

	public String getTitle_pic() {
		return topic.title_pic;
	}

	public void setTitle_pic(String title_pic) {
		this.topic.title_pic = title_pic;
	}

	public String getDescrip() {
		return topic.descrip;
	}

	public void setDescrip(String descrip) {
		this.topic.descrip = descrip;
	}

	/**
	 * Package-private fields, read and written here only through the outer class's accessors.
	 */
	class Topic {
		String id;
		String title;
		String title_pic;
		String descrip;
	}

}
