/*
 * Builds the SDK's shared instance once. init sets up device info and logging, reads the app
 * credentials, creates the interface, database and config objects, and publishes the instance.
 * Only then does it start proxy setup on its own thread. getInstance stays null until init has
 * run, and later init calls change nothing.
 */
package com.evvonor.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.evvonor.api.EvvoNorApi;
import com.evvonor.config.AppConfig;
import com.evvonor.config.UserConfig;
import com.evvonor.db.EvvoNorDatabase;
import com.evvonor.util.DeviceUtils;

/**
 * SDK 入口（单例）：持有接口、数据库、应用配置和用户配置。init 创建它们，并在后台线程开始代理初始化。
 * 应用凭据取自 AndroidManifest 中 application 的 meta-data EVVONOR_APP_ID / EVVONOR_APP_KEY。
 */
public class EvvoNor {

	public static final String FAST_SDK_VERSION = "1.0";
	private static final String META_APP_ID = "EVVONOR_APP_ID";
	private static final String META_APP_KEY = "EVVONOR_APP_KEY";

	private static EvvoNor instance = null;

	public EvvoNorApi api;
	public EvvoNorDatabase db;
	public AppConfig appConfig;
	public UserConfig userConfig;
	public FastProxy proxy;

	private String appId = "";
	private String appKey = "";

	/**
	 * init 之前为 null
	 */
	public static EvvoNor getInstance() {
		return instance;
	}

	public static synchronized void init(Context context) {
		// Because this check runs inside the synchronized method, a second init returns early and
		// keeps the first instance.
		if (instance != null) {
			return;
		}
		// The application context is preferred for the long-lived objects built below; the given
		// context is used only when it is null.
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		DeviceUtils.init(app);
		FastLog.getInstance().init(app);

		final EvvoNor sdk = new EvvoNor();
		try {
			ApplicationInfo ai = app.getPackageManager().getApplicationInfo(app.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta = ai.metaData;
			if (meta != null) {
				// aapt 把数字样的值存成数字，故不用 getString
				sdk.appId = meta.containsKey(META_APP_ID) ? String.valueOf(meta.get(META_APP_ID)) : "";
				sdk.appKey = meta.containsKey(META_APP_KEY) ? String.valueOf(meta.get(META_APP_KEY)) : "";
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		// If the package lookup failed, appId and appKey stay empty strings.
		sdk.api = new EvvoNorApi();
		sdk.db = EvvoNorDatabase.getInstance(app);
		sdk.appConfig = new AppConfig();
		sdk.userConfig = new UserConfig(app);
		// Exactly one of init or save runs, chosen by isInit.
		if (sdk.userConfig.isInit()) {
			sdk.userConfig.init();
		} else {
			sdk.userConfig.save();
		}
		sdk.proxy = new FastProxy();
		// The instance is published before the proxy thread starts, so getInstance is non-null
		// while initProxy runs; proxy setup may still be in progress when init returns.
		instance = sdk;
		new Thread("EvvoNor-init") {
			@Override
			public void run() {
				sdk.proxy.initProxy();
			}
		}.start();
	}

	public String getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}
}
