/*
 * One recommended app's name, icon URL, description and download string, readable only through
 * getters outside the bean package.
 */
package com.zenvinor.danew.bean;

/**
 * 推荐应用 (an item of app_list)
 */
public class RecommendItemBean {
	String name;
	String icon;
	String description;
	String download;

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getDescription() {
		return description;
	}

	public String getDownload() {
		return download;
	}

}
