/*
 * Models a picture detail: an Info block describing the item, plus an array of pictures, each with
 * an id, path and text. The flat getters and setters forward to info, so info must be non-null
 * before they run.
 */
package com.zenvinor.danew.bean;

/**
 * 关联版权图片Bean
 */
public class PictureDetailBean extends AbstractBean{

	private Info info;
	private Pic_list[] pic_list;
	
	public Info getInfo() {
		return info;
	}

	public void setInfo(Info info) {
		this.info = info;
	}

	/**
	 * Like each flat accessor below, it throws NullPointerException when info has not been set.
	 */
	public int getCid() {
		return info.cid;
	}

	public void setCid(int cid) {
		this.info.cid = cid;
	}

	public int getSid() {
		return info.sid;
	}

	public void setSid(int sid) {
		this.info.sid = sid;
	}

	public int getPid() {
		return info.pid;
	}

	public void setPid(int pid) {
		this.info.pid = pid;
	}

	public String getName() {
		return info.name;
	}

	public void setName(String name) {
		this.info.name = name;
	}

	public int getNum() {
		return info.num;
	}

	public void setNum(int num) {
		this.info.num = num;
	}

	/**
	 * The private fields stay reachable from the outer accessors through Java's nested-class
	 * access rules.
	 */
	class Info {
		private int cid;
		private int sid;
		private int pid ;
		private String name;
		private int num;
	}
	
	class Pic_list{
		int id ;
		String path ;
		String content ;
	}

}
