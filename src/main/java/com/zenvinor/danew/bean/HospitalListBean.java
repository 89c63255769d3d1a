/*
 * Wraps a response holding msg, status and a list of HospitalBean.
 */
package com.zenvinor.danew.bean;

import java.util.ArrayList;
import java.util.List;

public class HospitalListBean{
	private String msg;
	private String status;
	/**
	 * Starts as an empty ArrayList when the no-argument constructor runs, so getResult returns a
	 * list rather than null unless the field is replaced. Callers receive the live list.
	 */
	private List<HospitalBean> hospital_list = new ArrayList<HospitalBean>();
	public String getMsg() {
		return msg;
	}
	public String getStatus() {
		return status;
	}
	public List<HospitalBean> getResult() {
		return hospital_list;
	}
	
}
