package com.zenvinor.danew.bean;

import java.io.Serializable;

/**
 * Base of the response beans: the top-level "status" and "msg" of the server's answer.
 */
public abstract class AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int status;
	private String msg;

	public AbstractBean() {
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
