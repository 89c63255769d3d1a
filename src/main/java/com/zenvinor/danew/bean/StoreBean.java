/*
 * Mutable holder for one favourite whose accessors use capitalised names (getID, getCID,
 * getInsertTime) over the lower-case fields id, cid and inserttime. StoreDeleteAdapter sends cid
 * when deleting, and StoreAdapter shows inserttime unformatted.
 */
package com.zenvinor.danew.bean;

/**
 * 收藏 (an item of collect_list)
 */
public class StoreBean {
	private String id;
	private String cid;
	private String inserttime;
	private String title;
	private String type;

	public String getID() {
		return id;
	}

	public void setID(String iD) {
		id = iD;
	}

	public String getCID() {
		return cid;
	}

	public void setCID(String cID) {
		cid = cID;
	}

	public String getInsertTime() {
		return inserttime;
	}

	public void setInsertTime(String insertTime) {
		inserttime = insertTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
