/*
 * Holds one job article and formats its insert time as a day string.
 */
package com.zenvinor.danew.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JobBean implements Serializable {

	public static final String JSON_RESULT_ROOT_ELEMENT = "article_list";
	public int id;
	public int cid;
	public int type;
	public String thumbnail;
	public String title;
	public String content;
	public String title_pic;
	public static final String JOB_BEAN = "job_bean";  
	/**
	 * 该时间撮为10位，实质为秒
	 */
	private int inserttime;
	public String getDate(){
		
		System.out.println();
		// inserttime holds seconds, and multiplying by 1000L widens to long first, since
		// 1,500,000,000 × 1000 would overflow int. The day is formatted in the default time zone.
		Date dt = new Date(inserttime*1000L);
		return new SimpleDateFormat("yyyy-MM-dd").format(dt);
	}
}
