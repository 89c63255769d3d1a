/*
 * Gathers device facts into static fields: package name, Android ID, MCC and MNC from the network
 * operator, and the connected network type. The fields hold their defaults until init runs, and
 * other classes such as FastLog read them directly.
 */
package com.evvonor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备信息：随接口参数和代理请求头发出。网络类型为一位数字串，与平台码和两位压缩率拼成 sdkopts，
 * 也与日志表的整型列 net_type 比较。
 */
public class DeviceUtils {

	public static final String DEVICE_NETWORK_UNKNOWN = "0";
	public static final String DEVICE_NETWORK_WIFI = "1";
	/**
	 * 手机网络（2\3\4G）
	 */
	public static final String DEVICE_NETWORK_CELLULAR = "2";
	public static final String DEVICE_NETWORK_3G = "3";

	public static final String DEVICE_PLATFORM = "android";
	public static final String DEVICE_PLATFORM_CODE = "1";

	/**
	 * Empty until init, and stays empty when the platform returns no Android ID.
	 */
	public static String DEVICE_ID = "";
	public static String DEVICE_MCC = "";
	public static String DEVICE_MNC = "";
	public static String DEVICE_OS_VERSION = Build.VERSION.RELEASE;
	public static String DEVICE_PACKAGE = "";
	/**
	 * 总是上面四个常量之一
	 */
	public static String DEVICE_NETWORK = DEVICE_NETWORK_UNKNOWN;

	/**
	 * 读取设备号、运营商和当前网络
	 */
	public static void init(Context context) {
		DEVICE_PACKAGE = context.getPackageName();
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		DEVICE_ID = id == null ? "" : id;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// 运营商号：前三位 MCC，其余 MNC
		String operator = tm == null ? null : tm.getNetworkOperator();
		// An operator such as "46001" gives MCC "460" and MNC "01"; a string of three characters
		// or fewer leaves both fields unchanged.
		if (operator != null && operator.length() > 3) {
			DEVICE_MCC = operator.substring(0, 3);
			DEVICE_MNC = operator.substring(3);
		}
		// Reset first so that a repeated init while offline reports unknown.
		DEVICE_NETWORK = DEVICE_NETWORK_UNKNOWN;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Only a connected Wi-Fi or mobile network is recognised; any other connected type stays
		// unknown.
		if (info != null && info.isConnected()) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				DEVICE_NETWORK = DEVICE_NETWORK_WIFI;
			} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				DEVICE_NETWORK = DEVICE_NETWORK_CELLULAR;
			}
		}
	}
}
