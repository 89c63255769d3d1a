/*
 * Holds in-memory switches for compressing data and images on Wi-Fi and on cellular networks, each
 * starting as true, plus an integer debug mode that is read back through two boolean checks.
 */
package com.evvonor.config;

/**
 * 配置类
 * 
 * 
 */
public class AppConfig {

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
	 * 是否开启debug模式 1 开启 , 2, 开启并上传到服务器
	 */
	private int debugMode = 0;

	public boolean isWifiAccelerated() {
		return wifiAccelerated;
	}

	public void setWifiAccelerated(boolean wifiAccelerated) {
		this.wifiAccelerated = wifiAccelerated;
	}

	public boolean isWifiCompressed() {
		return wifiCompressed;
	}

	public void setWifiCompressed(boolean wifiCompressed) {
		this.wifiCompressed = wifiCompressed;
	}

	public boolean isCellularAccelerated() {
		return cellularAccelerated;
	}

	public void setCellularAccelerated(boolean cellularAccelerated) {
		this.cellularAccelerated = cellularAccelerated;
	}

	public boolean isCellularCompressed() {
		return cellularCompressed;
	}

	public void setCellularCompressed(boolean cellularCompressed) {
		this.cellularCompressed = cellularCompressed;
	}

	/**
	 * True only for mode 1; mode 2 makes this false and isUpload true, and 0 or any other number
	 * makes both false.
	 */
	public boolean isDebug() {
		return debugMode == 1;
	}

	public boolean isUpload() {
		return debugMode == 2;
	}

	/**
	 * Takes the raw mode number rather than a boolean, and isDebug and isUpload compare against it
	 * on every call.
	 */
	public void setDebug(int debugMode) {
		this.debugMode = debugMode;
	}
}
