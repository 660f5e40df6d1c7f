/*
 * Gathers identifying and environment details of the device into a string map keyed by the
 * TextTool constants. init must run first with an Activity, because the id, IP and MAC lookups all
 * go through the stored activity; the locale and build lookups do not. getDeviceInfo calls each
 * private getter once and puts its result. Each getter turns a null into an empty string, because
 * Hashtable throws NullPointerException on a null value.
 */
package com.game.bridge;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.format.Formatter;

import com.game.bridge.advertising.IdfaTool;

import java.util.Hashtable;
import java.util.Locale;

public class MachineTool {
	/**
	 * Shared by all the static getters; it is assigned only in init.
	 */
	private static Activity mActivity;
	
	public static void init(Activity activity) {
		mActivity = activity;
	}
	
	public static Hashtable<String, String> getDeviceInfo() {
		Hashtable<String, String> deviceInfo = new Hashtable<String, String>();
		deviceInfo.put(TextTool.DEVICEID, getDeviceId());
		deviceInfo.put(TextTool.COUNTRY, getCountry());
		deviceInfo.put(TextTool.LANGUAGE, getLanguage());
		deviceInfo.put(TextTool.MODEL, getModel());
		deviceInfo.put(TextTool.OS, getOS());
		deviceInfo.put(TextTool.IMEI, getImei());
		deviceInfo.put(TextTool.IP, getIP());
		deviceInfo.put(TextTool.MAC, getMac());
		deviceInfo.put(TextTool.IDFA, getIdfa());
		return deviceInfo;
	}
	private static String getDeviceId() {
		// Uses ANDROID_ID when the platform returns one, and otherwise falls back to
		// MachineIdTool.id on the same activity.
		String deviceId = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (deviceId == null) {
			deviceId = MachineIdTool.id(mActivity);
		}
		return deviceId;
	}
	private static String getCountry() {
		String country = Locale.getDefault().getCountry();
		if (country == null) country = "";
		return country;
	}
	private static String getLanguage() {
		String language = Locale.getDefault().getLanguage();
		if (language == null) language = "";
		return language;
	}
	private static String getModel() {
		String model = android.os.Build.MODEL;
		if (model == null) model = "";
		return model;
	}
	private static String getOS() {
		String os = android.os.Build.VERSION.RELEASE;
		if (os == null) os = "";
		return os;
	}
	private static String getImei() {
		// Returns the same value as the device id getter, so both map entries carry the same
		// string.
		return getDeviceId();
	}
	private static String getIP() {
		WifiManager wifiManager = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// The connection's address arrives as an int, and formatIpAddress renders it as a dotted
		// quad, so with no Wi-Fi address the result is 0.0.0.0.
		String ip = Formatter.formatIpAddress(wifiInfo.getIpAddress());
		if (ip == null) ip = "";
		return ip;
	}
	private static String getMac() {
		WifiManager wifiManager = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String mac = wifiInfo.getMacAddress();
		if (mac == null) mac = "";
		return mac;
	}
	private static String getIdfa() {
		String idfa = IdfaTool.getAdId();
		if (idfa == null) idfa = "";
		return idfa;
	}
}
