/*
 * Groups phone entries under a titled category, and decides equality by id alone.
 */
package com.zenvinor.danew.bean;

import java.util.ArrayList;
import java.util.List;

public class PhoneCategoryBean {

	public int id;
	public String title;
	public List<PhoneBean> phone_list = new ArrayList<PhoneBean>();
	public static final String JSON_RESULT_ROOT_ELEMENT = "dianhua_list";

	@Override
	public boolean equals(Object o) {
		// Two categories are equal when their ids match, ignoring titles and lists; any other
		// object falls back to Object identity comparison.
		if (o instanceof PhoneCategoryBean)
			return ((PhoneCategoryBean) o).id == this.id;
		return super.equals(o);
	}

	public List<PhoneBean> getPhoneList() {
		return phone_list;
	}

	@Override
	public String toString() {
		return "PhoneCategoryBean [id=" + id + ", title=" + title
				+ ", phone_list=" + phone_list + "]";
	}

}
