package com.zenvinor.danew.bean;

/**
 * 地区 (an item of area_list)
 */
public class AreaBean {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
