/*
 * Holds a Weibo account's public profile (name, follower, friend and status counts, and avatar
 * URL) plus an array of its posts as WeiboDocBean items. The accessors pass values through
 * untouched, and toString renders the posts via Arrays.toString.
 */
package com.zenvinor.danew.bean;

import java.util.Arrays;

public class WeiboPublicBean extends AbstractBean {

	/**
	 * The array is stored and returned by reference, so a caller changing its elements changes
	 * this bean's posts.
	 */
	private WeiboDocBean[] docs;
	private String accountName;
	/**
	 * The counts are strings, so callers parse them before doing arithmetic.
	 */
	private String followers_count;
	private String friends_count;
	private String statuses_count;
	private String account_picUrl;//账户头像

	public WeiboDocBean[] getDocs() {
		return docs;
	}

	public void setDocs(WeiboDocBean[] docs) {
		this.docs = docs;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getFollowers_count() {
		return followers_count;
	}

	public void setFollowers_count(String followers_count) {
		this.followers_count = followers_count;
	}

	public String getFriends_count() {
		return friends_count;
	}

	public void setFriends_count(String friends_count) {
		this.friends_count = friends_count;
	}

	public String getStatuses_count() {
		return statuses_count;
	}

	public void setStatuses_count(String statuses_count) {
		this.statuses_count = statuses_count;
	}

	public String getAccount_picUrl() {
		return account_picUrl;
	}

	public void setAccount_picUrl(String account_picUrl) {
		this.account_picUrl = account_picUrl;
	}

	@Override
	public String toString() {
		// Arrays.toString uses each WeiboDocBean's own toString and yields "null" for a null
		// array; account_picUrl is left out.
		return "WeiboPublicBean [docs=" + Arrays.toString(docs)
				+ ", accountName=" + accountName + ", followers_count="
				+ followers_count + ", friends_count=" + friends_count
				+ ", statuses_count=" + statuses_count + "]";
	}

}
