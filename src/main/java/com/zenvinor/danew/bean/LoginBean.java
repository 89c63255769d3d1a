/*
 * Wraps the login response, whose user data sits in the nested Result object. Every getter and
 * setter reaches through result, and no code here creates it. Until result is assigned, all of
 * them throw NullPointerException.
 */
package com.zenvinor.danew.bean;

public class LoginBean extends AbstractBean{

	private Result result;//result对象  
	
	public int getUid() {
		return result.uid;
	}

	public void setUid(int uid) {
		this.result.uid = uid;
	}

	public String getNickname() {
		return result.nickname;
	}

	public void setNickname(String nickname) {
		this.result.nickname = nickname;
	}

	public int getGender() {
		return result.gender;
	}

	public void setGender(int gender) {
		this.result.gender = gender;
	}

	public String getEmail() {
		return result.email;
	}

	public void setEmail(String email) {
		this.result.email = email;
	}

	public String getQq() {
		return result.qq;
	}

	public void setQq(String qq) {
		this.result.qq = qq;
	}

	public String getFacepic() {
		return result.facepic;
	}

	public void setFacepic(String facepic) {
		this.result.facepic = facepic;
	}

	/**
	 * Non-static inner class whose private fields the outer bean reads and writes directly, as
	 * Java allows for nested classes.
	 */
	class Result{
		private int uid;//登录用户UID   
		private String nickname;//登录用户昵称   
		private int gender;//登录用户性别   
		private String email;//登录用户邮箱   
		private String qq;//登录用户QQ   
		private String facepic;//登录用户照片地址   
	}
	
}
