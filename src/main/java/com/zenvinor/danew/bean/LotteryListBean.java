/*
 * Wraps the list of lottery items; the getter returns the stored list, which is null until set.
 */
package com.zenvinor.danew.bean;

import java.util.ArrayList;

/**
 * 抽奖活动Bean
 * 
 */
public class LotteryListBean extends AbstractBean {
	private ArrayList<LotteryItemBean> lottery_list;

	public ArrayList<LotteryItemBean> getLottery_list() {
		return lottery_list;
	}

	public void setLottery_list(ArrayList<LotteryItemBean> lottery_list) {
		this.lottery_list = lottery_list;
	}

}
