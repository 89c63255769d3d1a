/*
 * Pairs a section's class name with its list of TopicDetailBean news items; both stay null until
 * assigned.
 */
package com.zenvinor.danew.bean;

import java.util.ArrayList;

/**
 * 专题的一个分类 (an item of content_list)
 */
public class TopSingleListBean {
	String classname;
	ArrayList<TopicDetailBean> info;

	public String getClassname() {
		return classname;
	}

	public ArrayList<TopicDetailBean> getInfo() {
		return info;
	}

}
