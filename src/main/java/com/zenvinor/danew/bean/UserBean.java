/*
 * Holds the user's profile in a nested Info: nickname, real name, gender, age, area text, phone
 * and address, all strings with getters only. info stays null until assigned, so check it before
 * calling its getters.
 */
package com.zenvinor.danew.bean;

/**
 * 用户资料 (query_user_meta)
 */
public class UserBean extends AbstractBean {

	private Info info;

	public Info getInfo() {
		return info;
	}

	public class Info {
		String nickname;
		String realname;
		String gender;
		String age;
		String quyu_show;
		String phone_number;
		String address;

		public String getNickname() {
			return nickname;
		}

		public String getRealname() {
			return realname;
		}

		public String getGender() {
			return gender;
		}

		public String getAge() {
			return age;
		}

		public String getQuyu_show() {
			return quyu_show;
		}

		public String getPhone_number() {
			return phone_number;
		}

		public String getAddress() {
			return address;
		}
	}

}
