/*
 * Holds the logged-in user state and the reader's display settings as static fields, and turns the
 * stored text-size setting into title and body font sizes. getSetting should run before either
 * size getter, because both read BaseApplicationDahe.TEXT_SIZE_FOR_DETAIL, which getSetting loads.
 */
package com.zenvinor.danew.info;

import android.content.Context;
import android.content.SharedPreferences;

import cn.dahe.news.R;

import com.zenvinor.danew.activity.BaseApplicationDahe;
import com.zenvinor.danew.bean.UserBean;
import com.zenvinor.danew.tools.SharePreferenceUtil;

public class ConstantDahe {
    public ConstantDahe(){
    }

    /**当前登陆的用户实体类*/
    public static UserBean MY_USER;
    /**当前登陆的用户校验token,未登录为null*/
    public static String TOKEN;
    /**当前登陆的用户用户名,未登录为null*/
    public static String USERNAME;
    /**顶层列表中的Activity组*/
    public static final String[] TOP_ACTIVITY_NAME = {"LoadingAty","IndexAty",
        "NewsAty","CommunityAty","WeiboAty","SettingAty","CommunityBangAty","CommunityPeopleAty","LivingServiceAty"};

    /**获得用户阅读设置,获取user的登录状态*/
    public static void getSetting(Context context){
        // Reads the "Dahe" preferences file; when a key is missing, the text size defaults to
        // "medium" and picture display defaults to on.
        SharedPreferences preferences = context.getSharedPreferences("Dahe",Context.MODE_PRIVATE);
        BaseApplicationDahe.TEXT_SIZE_FOR_DETAIL = preferences.getString("textSize","medium");
        BaseApplicationDahe.SHOW_PIC = preferences.getBoolean("readMode",true);

    	String token = SharePreferenceUtil.obtainSharePreference("token");
    	String userName = SharePreferenceUtil.obtainSharePreference("username");
    	// An empty stored token means nobody is logged in, so TOKEN and USERNAME are both cleared
    	// to null; the stored username is only kept when a token exists.
    	if (!"".equals(token)) {
        	
			TOKEN = token;
			USERNAME = userName;
		}else{
			TOKEN = null;
			USERNAME = null;
		}
    }

    /**获取标题字体大小*/
    public static float getTitleSize(Context context){
        // Starts from the medium size, so any stored value other than "small", "medium" or "large"
        // still gets the medium dimension; for example, "huge" returns title_medim.
        float size = context.getResources().getDimension(R.dimen.title_medim);
        if(BaseApplicationDahe.TEXT_SIZE_FOR_DETAIL.equals("small")){
            size = context.getResources().getDimension(R.dimen.title_small);
        }else if(BaseApplicationDahe.TEXT_SIZE_FOR_DETAIL.equals("medium")){
            size = context.getResources().getDimension(R.dimen.title_medim);
        }
        if(BaseApplicationDahe.TEXT_SIZE_FOR_DETAIL.equals("large")){
            size = context.getResources().getDimension(R.dimen.title_large);
        }
        return size;
    }

    /**获取内容字体大小*/
    public static float getContentSize(Context context){
        // Uses the same selection as getTitleSize, but with the content dimensions; unknown values
        // fall back to content_medim.
        float size = context.getResources().getDimension(R.dimen.content_medim);
        if(BaseApplicationDahe.TEXT_SIZE_FOR_DETAIL.equals("small")){
            size = context.getResources().getDimension(R.dimen.content_small);
        }else if(BaseApplicationDahe.TEXT_SIZE_FOR_DETAIL.equals("medium")){
            size = context.getResources().getDimension(R.dimen.content_medim);
        }
        if(BaseApplicationDahe.TEXT_SIZE_FOR_DETAIL.equals("large")){
            size = context.getResources().getDimension(R.dimen.content_large);
        }
        return size;
    }
}
