/*
 * Holds a news column's cid and name in a nested Result object, with accessors that read and write
 * through it.
 */
package com.zenvinor.danew.bean;

/**
 * 新闻栏目Bean
 */
public class NewsColumnBean extends AbstractBean{

	/**
	 * Starts null, and every accessor dereferences it, so it must be assigned before any get or
	 * set call.
	 */
	private Result result;
	
	public String getCid() {
		return result.cid;
	}

	public void setCid(String cid) {
		this.result.cid = cid;
	}

	public String getName() {
		return result.name;
	}

	public void setName(String name) {
		this.result.name = name;
	}



	class Result{
		private  String cid;
		private  String name;
	}
	
}
