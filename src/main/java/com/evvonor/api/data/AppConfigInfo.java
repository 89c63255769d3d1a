/*
 * Holds four network flags read from the service's app config: enabled and compressed, for Wi-Fi
 * and for cellular. Setters store the raw integer, and getters report true only for exactly 1, so
 * 0, 2 or a never-set field all read false.
 */
package com.evvonor.api.data;

public class AppConfigInfo {

	private int wifiEnabled;
	private int wifiCompressed;
	private int cellularEnabled;
	private int cellularCompressed;

	public boolean getWifiEnabled() {
		return wifiEnabled==1;
	}

	public void setWifiEnabled(int wifiEnabled) {
		this.wifiEnabled = wifiEnabled;
	}

	public boolean getWifiCompressed() {
		return wifiCompressed==1;
	}

	public void setWifiCompressed(int wifiCompressed) {
		this.wifiCompressed = wifiCompressed;
	}

	public boolean getCellularEnabled() {
		return cellularEnabled==1;
	}

	public void setCellularEnabled(int cellularEnabled) {
		this.cellularEnabled = cellularEnabled;
	}

	public boolean getCellularCompressed() {
		return cellularCompressed==1;
	}

	public void setCellularCompressed(int cellularCompressed) {
		this.cellularCompressed = cellularCompressed;
	}

}
