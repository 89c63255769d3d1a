/*
 * Holds one phone directory entry: an id, a number and an organisation name.
 */
package com.zenvinor.danew.bean;

public class PhoneBean {

	private String phone_number;
	private String name;
	public int id;

	// 电话号码
	public String getPhoneNumber() {
		return phone_number;
	}

	// 电话机构名
	public String getName() {
		// Trims surrounding whitespace on every read, and throws NullPointerException if name is
		// null.
		return name.trim();
	}

	@Override
	public String toString() {
		return "PhoneBean [id=" + id + ", phone_number=" + phone_number
				+ ", name=" + name + "]";
	}

}
