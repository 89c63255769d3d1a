/*
 * Serializable category term whose equality depends on its id.
 */
package com.zenvinor.danew.bean;

import java.io.Serializable;

/**
 * 保健服务词条分类实体
 * 
 */
public class HospitalLocalBean implements Serializable {

	/**
	 * Public constant naming the result root key.
	 */
	public final static String JSON_RESULT_ROOT_ELEMENT = "result";
	public int id;
	public String name;
	public String slug;
	public String parent;
	public int post_count;

	@Override
	public boolean equals(Object o) {
		// Two terms are equal when their ids match, whatever their names; any other type falls
		// back to identity comparison.
		if (o instanceof HospitalLocalBean) {
			HospitalLocalBean hbean = (HospitalLocalBean) o;
			return hbean.id == id;
		}
		return super.equals(o);
	}

}
