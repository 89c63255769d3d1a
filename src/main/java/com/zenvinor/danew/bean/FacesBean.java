/*
 * Holds one entry's src and tag strings, readable through getters and set only by same-package
 * code or reflection.
 */
package com.zenvinor.danew.bean;

/**
 * 表情Bean
 * */
public class FacesBean {

	String src;
	String tag;
	public String getSrc() {
		return src;
	}
	public String getTag() {
		return tag;
	}
	@Override
	public String toString() {
		return "FacesBean [src=" + src + ", tag=" + tag + "]";
	}
	
	
}
