/*
 * Pairs one lottery's info with its list of prizes, each an item, prize name and count held as
 * strings.
 */
package com.zenvinor.danew.bean;

import java.util.ArrayList;

/**
 * 记录抽奖详细记录
 * 
 */
public class LotteryDetailBean extends AbstractBean {
	private LotteryItemBean lottery_info;
	private ArrayList<prizeItem> prize_list;

	public LotteryItemBean getLottery_info() {
		return lottery_info;
	}

	public void setLottery_info(LotteryItemBean lottery_info) {
		this.lottery_info = lottery_info;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes affect this bean.
	 */
	public ArrayList<prizeItem> getPrize_list() {
		return prize_list;
	}

	public void setPrize_list(ArrayList<prizeItem> prize_list) {
		this.prize_list = prize_list;
	}

	/**
	 * Non-static inner class, so each prizeItem needs an enclosing LotteryDetailBean instance.
	 */
	public class prizeItem {
		String item;
		String prizename;
		String num;

		public String getItem() {
			return item;
		}

		public void setItem(String item) {
			this.item = item;
		}

		public String getPrizename() {
			return prizename;
		}

		public void setPrizename(String prizename) {
			this.prizename = prizename;
		}

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}

	}
}
