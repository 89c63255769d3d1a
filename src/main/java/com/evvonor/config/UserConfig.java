/*
 * Keeps the user's compression switches and image compression ratio in fields, mirrored to the
 * default SharedPreferences when built with a Context. When preferences exist, each getter
 * re-reads its stored value, so a setter only lasts past the next get if save() runs in between.
 * init() loads every stored value at once, and isInit() tells whether a save has ever happened.
 * getImageCompressRadioValue picks the ratio from the current network type held in
 * DeviceUtils.DEVICE_NETWORK, and a static host table shared by every instance records hosts to
 * filter.
 */
package com.evvonor.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evvonor.util.DeviceUtils;
import com.evvonor.util.StringUtils;

import java.util.Hashtable;

/**
 * 用户配置类
 * 
 * 
 */
public class UserConfig {

	/**
	 * 是否压缩无线网络数据，key
	 */
	public static String WIFI_ACCELERATED_KEY = "wifi_accelerated";

	/**
	 * 是否压缩无线网络图片数据，key
	 */
	public static String WIFI_COMPRESSED_KEY = "wifi_compressed";

	/**
	 * 是否压缩2\3\4G数据，key
	 */
	public static String CELLULAR_ACCELERATED_KEY = "cellular_accelerated";

	/**
	 * 是否压缩2\3\4G图片，key
	 */
	public static String CELLULAR_COMPRESSED_KEY = "cellular_compressed";

	/**
	 * 压缩率
	 */
	public static String IMAGE_COMPRESS_RADIO_KEY = "image_compress_radio";

	/**
	 * 压缩率 高
	 */
	public static String IMAGE_COMPRESS_RADIO_HIGH = "60";

	/**
	 * 压缩率 中
	 */
	public static String IMAGE_COMPRESS_RADIO_MIDDLE = "25";

	/**
	 * 压缩率 低
	 */
	public static String IMAGE_COMPRESS_RADIO_LOW = "15";

	/**
	 * 忽略压缩
	 */
	public static String IMAGE_COMPRESS_RADIO_ZERO = "00";

	/**
	 * 忽略HOST Table
	 */
	private static Hashtable<String, String> filterHostTable = new Hashtable<String, String>();

	/**
	 * 是否压缩无线网络数据
	 */
	private boolean wifiAccelerated = true;

	/**
	 * 是否压缩无线网络图片数据
	 */
	private boolean wifiCompressed = true;

	/**
	 * 是否压缩2\3\4G数据
	 */
	private boolean cellularAccelerated = true;

	/**
	 * 是否压缩2\3\4G图片数据
	 */
	private boolean cellularCompressed = true;

	/**
	 * 网络加速压缩级别
	 */
	private String imageCompressRadio = IMAGE_COMPRESS_RADIO_MIDDLE;

	/**
	 * Stays null with the no-argument constructor, in which case every method below works on the
	 * fields alone and save() stores nothing.
	 */
	SharedPreferences sp = null;

	public UserConfig() {
	};

	public UserConfig(Context context) {
		sp = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * 保存用户设置
	 */
	public void save() {
		// Does nothing without preferences; commit() writes all five keys together and
		// synchronously.
		if (null != sp) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(WIFI_ACCELERATED_KEY, wifiAccelerated);
			editor.putBoolean(WIFI_COMPRESSED_KEY, wifiCompressed);
			editor.putBoolean(CELLULAR_ACCELERATED_KEY, cellularAccelerated);
			editor.putBoolean(CELLULAR_COMPRESSED_KEY, cellularCompressed);
			editor.putString(IMAGE_COMPRESS_RADIO_KEY, imageCompressRadio);
			editor.commit();
		}
	}

	/**
	 * Checks only the Wi-Fi key, which save() always writes together with the other four.
	 */
	public boolean isInit() {
		return (null != sp) ? sp.contains(WIFI_ACCELERATED_KEY) : false;
	}
	
	public void init() {
		if (null != sp) {
			wifiAccelerated=sp.getBoolean(WIFI_ACCELERATED_KEY, true);
			wifiCompressed=sp.getBoolean(WIFI_COMPRESSED_KEY, true);
			cellularAccelerated=sp.getBoolean(CELLULAR_ACCELERATED_KEY, true);
			cellularCompressed=sp.getBoolean(CELLULAR_COMPRESSED_KEY, true);
			// The missing-key default here is the high ratio "60", while the field starts at the
			// middle ratio "25", so an unsaved instance reports "25" without preferences but "60"
			// with them.
			imageCompressRadio=sp.getString(IMAGE_COMPRESS_RADIO_KEY, IMAGE_COMPRESS_RADIO_HIGH);
		}
	}

	public boolean isWifiAccelerated() {
		if (null != sp) {
			// Re-reads on every call: after setWifiAccelerated(false) with no save(), this returns
			// the stored value (or true if none) and overwrites the field.
			wifiAccelerated = sp.getBoolean(WIFI_ACCELERATED_KEY, true);
		}
		return wifiAccelerated;
	}

	public void setWifiAccelerated(boolean wifiAccelerated) {
		this.wifiAccelerated = wifiAccelerated;
	}

	public boolean isWifiCompressed() {
		if (null != sp) {
			wifiCompressed = sp.getBoolean(WIFI_COMPRESSED_KEY, true);
		}
		return wifiCompressed;
	}

	public void setWifiCompressed(boolean wifiCompressed) {
		this.wifiCompressed = wifiCompressed;
	}

	public boolean isCellularAccelerated() {
		if (null != sp) {
			cellularAccelerated = sp.getBoolean(CELLULAR_ACCELERATED_KEY, true);
		}
		return cellularAccelerated;
	}

	public void setCellularAccelerated(boolean cellularAccelerated) {
		this.cellularAccelerated = cellularAccelerated;
	}

	public boolean isCellularCompressed() {
		if (null != sp) {
			cellularCompressed = sp.getBoolean(CELLULAR_COMPRESSED_KEY, true);
		}
		return cellularCompressed;
	}

	public void setCellularCompressed(boolean cellularCompressed) {
		this.cellularCompressed = cellularCompressed;
	}

	public String getImageCompressRadio() {
		if (null != sp) {
			imageCompressRadio = sp.getString(IMAGE_COMPRESS_RADIO_KEY, IMAGE_COMPRESS_RADIO_HIGH);
		}
		return imageCompressRadio;
	}

	public void setImageCompressRadio(String imageCompressRadio) {
		this.imageCompressRadio = imageCompressRadio;
	}

	public String getImageCompressRadioValue() {

		// Example: on a cellular network with cellular image compression off the result is "00";
		// with it on, the stored ratio, such as "60".
		if (DeviceUtils.DEVICE_NETWORK.equals(DeviceUtils.DEVICE_NETWORK_CELLULAR)) {
			// 流量，
			return isCellularCompressed() ? getImageCompressRadio() : IMAGE_COMPRESS_RADIO_ZERO;
		} else if (DeviceUtils.DEVICE_NETWORK.equals(DeviceUtils.DEVICE_NETWORK_WIFI)) {

			// WIFI网络，
			return isWifiCompressed() ? getImageCompressRadio() : IMAGE_COMPRESS_RADIO_ZERO;
		}

		// Reached when the network type matches neither constant; the ratio is then returned
		// whatever the switches say.
		return getImageCompressRadio();
	}

	/**
	 * Null or empty hosts are skipped; the "1" value is only a marker, so adding the same host
	 * twice leaves one entry.
	 */
	public void addFilterHost(String host) {
		if (!StringUtils.isEmpty(host)) {
			filterHostTable.put(host, "1");
		}
	}

	public boolean isFilterHost(String host) {

		// Hashtable rejects null keys, so a null host throws NullPointerException here.
		return filterHostTable.containsKey(host);
	}
}
