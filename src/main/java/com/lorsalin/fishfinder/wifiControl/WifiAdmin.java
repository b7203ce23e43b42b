/*
 * Turns the device Wi-Fi on or off through the system WifiManager, skipping the call when Wi-Fi is
 * already in the wanted state.
 */
package com.lorsalin.fishfinder.wifiControl;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Wifi开关
 */
public class WifiAdmin {

	private WifiManager mWifiManager;

	public WifiAdmin(Context context) {
		// The application context keeps the manager from holding on to an activity.
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	//打开Wifi
	public void openWifi() {
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
	}

	//关闭Wifi
	public void closeWifi() {
		if (mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(false);
		}
	}
}
