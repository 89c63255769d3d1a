/*
 * Wraps an array of PublicListItemBean entries, which its accessor pair passes through unchanged.
 */
package com.zenvinor.danew.bean;

public class NewsOtherListBean extends AbstractBean {

	private PublicListItemBean[] result;

	public PublicListItemBean[] getResult() {
		return result;
	}

	public void setResult(PublicListItemBean[] result) {
		this.result = result;
	}
}
