/*
 * Read-only holder of one event's details: title, content, the event and signup time windows,
 * address and member count. All of them are kept as the strings the server sent, so callers must
 * parse the times and the count if they need numbers.
 */
package com.zenvinor.danew.bean;

/**
 * 活动详情 (an element of get_event's info)
 */
public class EventDetailBean {
	private String title;
	private String content;
	private String start_time;
	private String end_time;
	private String join_start_time;
	private String join_end_time;
	private String address;
	private String member_num;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getJoin_start_time() {
		return join_start_time;
	}

	public String getJoin_end_time() {
		return join_end_time;
	}

	public String getAddress() {
		return address;
	}

	public String getMember_num() {
		return member_num;
	}

}
