/*
 * Saves and reads string values by key in the private "accountFile" preferences. It reaches them
 * through BaseApplicationDahe's context, so callers need no Context of their own.
 */
package com.zenvinor.danew.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvinor.danew.activity.BaseApplicationDahe;

/**
 * 向SharePreference中存取数据帮助类
 */
public class SharePreferenceUtil {
    /**账户管理共享文件名称*/
    private static final String sharePreferenceFile = "accountFile";

    /**
     * 向SharedPreferences中存入用户数据
     */
    public static void commitSharePreference(String key, String value) {
        SharedPreferences preferences = BaseApplicationDahe.getContext().getSharedPreferences(sharePreferenceFile,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 从SharedPreferences中读取用户数据
     * @param  key 根据key值获取value
     */
    public static String obtainSharePreference(String key){
        SharedPreferences preferences = BaseApplicationDahe.getContext().getSharedPreferences(sharePreferenceFile,
                Context.MODE_PRIVATE);
        // Returns an empty string for a key that was never saved, so a caller cannot tell that
        // case from a saved empty value.
        return preferences.getString(key, "");
    }
}
