/*
 * Keeps a QQ login's openid and access token in one named preferences file and can wipe that file.
 * keepAccessToken saves both values from a JSON response. readOpenid and readAccessToken return
 * them, or an empty string before saving or after clear.
 */
package com.zenvinor.danew.tools;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class QQKeeper {
	private static final String PREFERENCES_NAME = "com_qq_sdk_android";
	
	public static void keepAccessToken(Context context, JSONObject object){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		try {
			String openid = object.getString("openid");
			String access_token = object.getString("access_token");
			editor.putString("qq_openid", openid);
			editor.putString("qq_access_token", access_token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Commit runs even after a parse failure. If "openid" is missing, nothing is written. If
		// only "access_token" is missing, the openid is saved on its own.
		editor.commit();
	}
	
	public static void clear(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}
	
	public static String readAccessToken(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		return pref.getString("qq_access_token", "");
	}
	
	public static String readOpenid(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		return pref.getString("qq_openid", "");
	}
}
