/*
 * Holds one scenic-spot entry and formats its insert time as a date.
 */
package com.zenvinor.danew.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TravelBean implements Serializable {

	public int id;
	public int cid;
	public String content;
	public String name;
	public String url;
	public String slug;
	public String status;
	public String title_pic;
	public int price;
	public static final String JSON_RESULT_ROOT_ELEMENT = "jingdian_list";
	public static final String TRAVEL_BEAN = "travel_bean";
	private int inserttime;

	/**
	 * Treats inserttime as seconds. Multiplying by the long 1000l avoids int overflow, so 86400
	 * becomes 86,400,000 ms, one day after the epoch start, which is then formatted as yyyy-MM-dd
	 * in the default time zone.
	 */
	public String getDate() {
		System.out.println();
		Date date = new Date(inserttime * 1000l);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);

	}
}
