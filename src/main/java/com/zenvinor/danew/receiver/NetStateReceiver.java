/*
 * On each connectivity broadcast, records the current network type in the shared
 * BaseApplicationDahe.mNetWorkState field. On Wi-Fi it also calls
 * BaseApplicationDahe.getCategoryList(). When BaseApplicationDahe.outline is also set, it shows a
 * toast and starts a download chain. The top-news list request's success handler parses the JSON
 * and caches it under "NewsAty"+"newsTop". It then fires one detail request per list item and
 * caches each reply under "newsDetail" plus the item id. The context field is set in onReceive
 * before the download starts, because the asynchronous handlers read it after onReceive has
 * returned.
 */
package com.zenvinor.danew.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.zenvinor.danew.activity.BaseApplicationDahe;
import com.zenvinor.danew.bean.NewsOtherListBean;
import com.zenvinor.danew.bean.PublicListItemBean;
import com.zenvinor.danew.handler.NewsTopListHandler;
import com.zenvinor.danew.tools.CacheUtil;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.AsyncHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.zenvinor.utils.NetworkUtils;

import org.json.JSONObject;

public class NetStateReceiver extends BroadcastReceiver {

	// 监听网络状态
	public static final String netACTION = ConnectivityManager.CONNECTIVITY_ACTION;
	/**
	 * Holds the context from the most recent broadcast; the network callbacks use it for caching
	 * and toasts, so each new broadcast replaces it.
	 */
	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only connectivity-change broadcasts are handled; any other action does nothing.
		if (intent.getAction().equals(netACTION)) {
			this.context = context;
			System.out.println(context.getClass().getName());
			// Stored in a static field so other code can read the latest network type without
			// querying again.
			BaseApplicationDahe.mNetWorkState = NetworkUtils
					.getNetworkState(context);
			// 接收到网络变化广播时，立即进行网络判断
			if (BaseApplicationDahe.mNetWorkState == NetworkUtils.TYPE_WIFI
					&& BaseApplicationDahe.outline) {
				Toast.makeText(context, "大河新闻：您已连接wifi，正在离线下载数据",
						Toast.LENGTH_LONG).show();
				// 是wifi的话，请求新闻列表并解析json，存到本地
				getNewsTopList();
			}
			
			// Runs on every Wi-Fi broadcast whatever the outline flag is, after the offline
			// download has been started.
			if (BaseApplicationDahe.mNetWorkState == NetworkUtils.TYPE_WIFI) {
				BaseApplicationDahe.getCategoryList();
			}
		}
	}

	// 从服务器获取新闻数据
	private void getNewsTopList() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Asks for the first page of 40 items with cid 1 and refresh 1.
		params.put("json", "get_yaowen_list");
		params.put("cid", "1");
		params.put("page", "1");
		params.put("page_size", "40");
		params.put("refresh", "1");
		client.get(BaseApplicationDahe.baseUrl, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(String content) {
						try {
							if (content != null) {
								JSONObject list = new JSONObject(content);
								// 判断返回的json的正确性
								if (list != null) {
									NewsTopListHandler mHandler = new NewsTopListHandler();
									// parseJSON returns a plain Object; only a NewsOtherListBean
									// result counts as a usable list, and for any other result
									// nothing is cached and no detail requests are made.
									Object obj = mHandler.parseJSON(list);
									// 判断获取到的json数据是自己需要的格式
									if (obj instanceof NewsOtherListBean) {
										// 存到本地
										CacheUtil.cacheDataToDisk(context,
												"NewsAty", list, "newsTop");
										// 获取要访问的ID
										NewsOtherListBean bean = (NewsOtherListBean) obj;
										PublicListItemBean[] beans = bean
												.getResult();
										for (int i = 0; i < beans.length; i++) {
											// Copies the loop index into a final local so the
											// inner handler can still index beans when its reply
											// arrives later.
											final int j = i;
											// 为每条新闻单独请求详情数据
											AsyncHttpClient client = new AsyncHttpClient();
											RequestParams params = new RequestParams();
											params.put("json", "get_post");
											params.put("id",
													String.valueOf(beans[i]
															.getId()));
											// Each item gets its own independent request, so a
											// list of 40 items starts 40 concurrent detail
											// downloads.
											client.get(
													BaseApplicationDahe.baseUrl,
													params,
													new AsyncHttpResponseHandler() {
														public void onSuccess(
																String content) {
															try {
																// 将返回的json写入磁盘中
																JSONObject doc = new JSONObject(
																		content);
																// File name is "newsDetail" followed by the item id;
																// for example, id 123 is written to newsDetail123.
																CacheUtil
																		.cacheDataToDisk(
																				context,
																				"newsDetail",
																				doc,
																				String.valueOf((beans[j]
																						.getId())));
															} catch (Throwable e) {
																e.printStackTrace();
															}
														};
													});
										}
									}
								}
							}
						} catch (Throwable e) {
							// Any error in parsing or caching the list is printed and swallowed,
							// so nothing is cached for this attempt.
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Only a failed list request shows this toast; the per-item detail
						// handlers define no failure override.
						Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT)
								.show();
					}
				});

	}

}
