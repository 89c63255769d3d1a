/*
 * Status and msg come from AbstractBean; the rows sit in the list field named bean, which is null
 * until assigned.
 */
package com.zenvinor.danew.bean;

import java.util.ArrayList;

/**
 * The banner_list of a column's banner.
 */
public class BannerBean extends AbstractBean {

	private ArrayList<PublicListItemBean> bean;

	public ArrayList<PublicListItemBean> getBean() {
		return bean;
	}

	public void setBean(ArrayList<PublicListItemBean> bean) {
		this.bean = bean;
	}

}
