/*
 * Serializable record for one entry: id, slug, texts, and a list of category terms whose element
 * type, HospitalLocalBean, is also Serializable.
 */
package com.zenvinor.danew.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 月嫂Bean
 * 
 */
public class HospitalBean implements Serializable {
	public int id;
	public String slug;
	public int cid;
	public String title_pic;
	public String title;
	public String status;
	public String content;
	public String excerpt;
	/**
	 * 词条
	 */
	public List<HospitalLocalBean> categories;

	public static final String HOSPITAL_BEAN = "hospital_bean";
}
