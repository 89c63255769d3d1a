/*
 * Holds one lottery's id, title, status, participant count, image URL, content and time window as
 * strings. The fields are package-private and have only getters, so outside the bean package the
 * values are read-only.
 */
package com.zenvinor.danew.bean;

/**
 * 抽奖活动 (an item of lottery_list, or lottery_info)
 */
public class LotteryItemBean {
	String id;
	String title;
	String act_status;
	String member_num;
	String img_url;
	String content;
	String start_time;
	String end_time;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getAct_status() {
		return act_status;
	}

	public String getMember_num() {
		return member_num;
	}

	public String getImg_url() {
		return img_url;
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

}
