/*
 * Carries the full detail of one entry as strings: timing, place, fees, contact, payment, model,
 * and the user's and entry's status. There is no constructor or setter, so the package-private
 * fields are filled from inside the package or by reflection. Each getter returns whatever was put
 * there, possibly null.
 */
package com.zenvinor.danew.bean;

import org.json.JSONObject;

public class BangAtyDetailBean {

	String fid;
	String tid;
	String subject;
	String pastdate;
	String content;
	String start_time;
	String end_time;
	String join_start_time;
	String join_end_time;
	String address;
	String fees;
	String num;
	String contact;
	String phone;
	String paymethod;
	String actmodel;
	String my_status;
	String hd_status;
	/**
	 * Unlike in AtyListBean, join_status is its own field here and is independent of my_status.
	 */
	String join_status;
	

	public String getFees() {
		return fees;
	}

	public String getHd_status() {
		return hd_status;
	}

	public String getJoin_status() {
		return join_status;
	}

	public String getFid() {
		return fid;
	}

	public String getTid() {
		return tid;
	}

	public String getSubject() {
		return subject;
	}

	public String getPastdate() {
		return pastdate;
	}

	public String getContent() {
		return content;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getJoin_start_time() {
		return join_start_time;
	}

	public String getJoin_end_time() {
		return join_end_time;
	}

	public String getAddress() {
		return address;
	}

	public String getNum() {
		return num;
	}

	public String getContact() {
		return contact;
	}

	public String getPhone() {
		return phone;
	}

	public String getPaymethod() {
		return paymethod;
	}

	public String getActmodel() {
		return actmodel;
	}

	public String getMy_status() {
		return my_status;
	}

	/**
	 * Public, so outside code can attach a JSONObject here; toString does not print it.
	 */
	public JSONObject obj;

	/**
	 * Prints every String field in declaration order, ending with the three status fields.
	 */
	@Override
	public String toString() {
		return "BangAtyDetailBean [fid=" + fid + ", tid=" + tid + ", subject=" + subject 
				+ ", pastdate=" + pastdate + ", content=" + content
				+ ", start_time=" + start_time + ", end_time=" + end_time
				+ ", join_start_time=" + join_start_time + ", join_end_time="
				+ join_end_time + ", address=" + address + ", fees=" + fees
				+ ", num=" + num + ", contact=" + contact + ", phone=" + phone
				+ ", paymethod=" + paymethod + ", actmodel=" + actmodel
				+ ", my_status=" + my_status
				+ ", hd_status=" + hd_status+", join_status="+join_status+"]";
	}


}
