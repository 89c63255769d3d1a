/*
 * Wraps a list of recommended items under app_list, with a plain getter and setter that pass the
 * list through.
 */
package com.zenvinor.danew.bean;

import java.util.List;

public class RecommendListBean extends AbstractBean {

	private List<RecommendItemBean> app_list;

	public List<RecommendItemBean> getApp_list() {
		return app_list;
	}

	public void setApp_list(List<RecommendItemBean> app_list) {
		this.app_list = app_list;
	}

}
