package com.zenvinor.danew.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.zenvinor.base.BaseApplication;
import com.zenvinor.danew.info.ConstantDahe;
import com.zenvinor.danew.push.MessageService;
import com.zenvinor.danew.tools.AccessTokenKeeper;
import com.zenvinor.danew.tools.SharePreferenceUtil;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.AsyncHttpResponseHandler;
import com.zenvinor.net.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: loads the saved settings and the news columns at start-up, sets up the image
 * loader and starts the push service.
 */
public class BaseApplicationDahe extends BaseApplication {

	/** 新闻接口根地址 */
	public static String baseUrl = "http://app.portal.example:90/";
	/** 详情字体大小: small / medium / large */
	public static String TEXT_SIZE_FOR_DETAIL = "medium";
	/** 阅读模式: true 显示图片 */
	public static boolean SHOW_PIC = true;
	public static boolean newsPush;
	/** 离线下载 */
	public static boolean outline;
	public static boolean isFirstUse;
	public static String uid;
	public static int mNetWorkState;
	public static Oauth2AccessToken oauth2AccessToken = new Oauth2AccessToken();
	/** 全部新闻栏目名称, in the server's order */
	public static String[] newslist = new String[0];
	/** 栏目名称 → 栏目id */
	public static Map<String, String> newslistMap = new HashMap<String, String>();

	private static Context context;

	public static Context getContext() {
		return context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();

		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build());

		ConstantDahe.getSetting(this);
		SharedPreferences pref = getSharedPreferences("Dahe", MODE_PRIVATE);
		outline = pref.getBoolean("outline", false);
		// Push is on until the user turns it off; the default is stored so that the settings
		// screen and the push service read the same value.
		newsPush = pref.getBoolean("newsPush", true);
		isFirstUse = pref.getBoolean("firstUse", true);
		pref.edit().putBoolean("newsPush", newsPush).putBoolean("firstUse", false).commit();
		oauth2AccessToken = AccessTokenKeeper.readAccessToken(this);

		setCategoryList(pref.getString("catatory", "[]"));
		getCategoryList();

		startService(new Intent(this, MessageService.class));
	}

	/**
	 * 从服务器获取新闻栏目, answered as {"result":[{"cid":"2","name":"..."}, ...]}. The list is kept
	 * for the next start; on the first answer every column is put on the news screen.
	 */
	public static void getCategoryList() {
		RequestParams params = new RequestParams();
		params.put("json", "get_category_list");
		new AsyncHttpClient().get(baseUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					String result = new JSONObject(content).getJSONArray("result").toString();
					setCategoryList(result);
					context.getSharedPreferences("Dahe", Context.MODE_PRIVATE).edit()
							.putString("catatory", result).commit();
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				if (SharePreferenceUtil.obtainSharePreference("newslist0").equals("")
						&& SharePreferenceUtil.obtainSharePreference("newslistOut0").equals("")) {
					for (int i = 0; i < newslist.length; i++) {
						SharePreferenceUtil.commitSharePreference("newslist" + i, newslist[i]);
					}
				}
			}
		});
	}

	private static void setCategoryList(String json) {
		try {
			JSONArray array = new JSONArray(json);
			String[] names = new String[array.length()];
			for (int i = 0; i < array.length(); i++) {
				JSONObject column = array.getJSONObject(i);
				names[i] = column.getString("name");
				newslistMap.put(names[i], column.getString("cid"));
			}
			newslist = names;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
