/*
 * Builds account and area URLs for one app server, where the action name is the value of the json
 * query parameter and any extra parameters follow with &.
 */
package com.zenvinor.danew.api;

/**
 * 接口实现类：设置
 * */
public class SettingApi {

	/**
	 * Ends with ?json= so each method only appends the action; getArea("5") gives
	 * ...?json=area/get_area&fid=5.
	 */
	private static final String SETTING_SERVER_URL = "http://app.portal.example:90/?json=";
	
	/** 登陆接口：login */
	public static String getLogIn() {
		return SETTING_SERVER_URL + "login";
	}
	
	/** 用户信息数量接口：query_user_num */
	public static String getUserInfoNum(String token) {
		String url = SETTING_SERVER_URL + "query_user_num";
		// A null token leaves the parameter out instead of writing token=null.
		if(token != null) {
			url += "&token=" + token;
		}
		return url;
	}
	
	/** 用户注册接口：register（用户名和密码以表单提交） */
	public static String getRegister() {
		// agree_p=1 is fixed into the URL; the credentials are not part of it.
		return SETTING_SERVER_URL + "register&agree_p=1";
	}
	
	/** 更新用户信息接口：update_user_meta */
	public static String getUpdateUserInfo() {
		return SETTING_SERVER_URL + "update_user_meta";
	}
	
	/** 省市区 第一次获取*/
	public static String getArea() {
		return SETTING_SERVER_URL + "area/get_area";
	}
	/** 省市区 获取其他*/
	public static String getArea(String fid) {
		return SETTING_SERVER_URL + "area/get_area&fid=" + fid;
	}
}
