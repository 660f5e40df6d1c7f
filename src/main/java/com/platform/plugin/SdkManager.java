/*
 * Loads SDK settings from the JSON asset named by SK_FILE into static fields and serves them
 * through static getters. init must be called with a Context first; until then each getter returns
 * its field's initial value, such as an empty string or port 0. Every setting is optional, and a
 * key missing from the JSON resets its field to that default.
 */
package com.platform.plugin;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkManager {
	private static final String SK_FILE = "file";
	private static final String CHANNEL_KEY = "channel";
	private static final String APPID = "appId";
	private static final String APPKEY = "appKey";
	private static final String AGAINSTFAKEPAY_KEY = "againstFakePay";
	private static final String HOST_KEY = "host";
	private static final String PORT_KEY = "port";
	private static final String AD_CHANNEL_KEY = "adChannel";
	private static final String AD_CHANNEL_ACTIVITY = "adActivity";
	private static String channel = "";
	private static String appId = "";
	private static String appKey = "";
	private static String againstFakePay = "false";
	private static Context mContext;
	private static int port;
	private static String host = "";
	private static String adChannel = "";
	private static String adActivity = "";

	public SdkManager() {
	}

	/**
	 * 初始化SDK
	 */
	public static void init(Context context) {
		mContext = context;
		loadPluginNames();
	}

	/**
	 * 读取sk配置文件
	 */
	private static void loadPluginNames() {
		try {
			// The whole asset is read into one buffer sized by available() and decoded as UTF-8.
			InputStream is = mContext.getAssets().open(SK_FILE);
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			String jsonStr = new String(buffer, "utf-8");
			is.close();
			JSONObject jsonObj = new JSONObject(jsonStr);
			// Keys are handled in a fixed order, and each field is assigned as soon as its key is
			// read. If a value has the wrong type, such as a port given as "abc", getInt throws,
			// and the fields for later keys keep whatever they held before.
			if (jsonObj.has(HOST_KEY)) {
				System.out.println("hostkey");
				host = jsonObj.getString(HOST_KEY);
			} else {
				System.out.println("no====hostkey");
				host = "";
			}
			if (jsonObj.has(PORT_KEY)) {
				port = jsonObj.getInt(PORT_KEY);
			} else {
				port = 0;
			}
			if (jsonObj.has(CHANNEL_KEY)) {
				// The configured channel is stored with the fixed prefix from getChannelStart() in
				// front of it; without the key the channel is empty and gets no prefix.
				channel = getChannelStart() + jsonObj.getString(CHANNEL_KEY);
			} else {
				channel = "";
			}

			if (jsonObj.has(AGAINSTFAKEPAY_KEY)) {
				againstFakePay = jsonObj.getString(AGAINSTFAKEPAY_KEY);
			} else {
				againstFakePay = "false";
			}
			if (jsonObj.has(APPID)) {
				appId = jsonObj.getString(APPID);
			} else {
				appId = "";
			}
			if (jsonObj.has(APPKEY)) {
				appKey = jsonObj.getString(APPKEY);
			} else {
				appKey = "";
			}
			if(jsonObj.has(AD_CHANNEL_KEY)){
				adChannel=jsonObj.getString(AD_CHANNEL_KEY);
			}else{
				adChannel = "";
			}
			if(jsonObj.has(AD_CHANNEL_ACTIVITY)){
				adActivity=jsonObj.getString(AD_CHANNEL_ACTIVITY);
			}else{
				adActivity = "";
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	static private String getChannelStart() {
		return String.valueOf('a') + String.valueOf('o') + String.valueOf('n')
				+ String.valueOf('e') + String.valueOf('_')
				+ String.valueOf('a') + String.valueOf('n')
				+ String.valueOf('d') + String.valueOf('r')
				+ String.valueOf('o') + String.valueOf('i')
				+ String.valueOf('d');
	}

	public static String getHost() {
		return host;
	}

	public static int getPort() {
		return port;
	}

	/**
	 * 获得渠道
	 */
	public static String getChannel() {
		return channel;
	}

	public static boolean getAgainstFakePay(){
		// parseBoolean yields true only for "true" in any letter case, so "TRUE" gives true while
		// "yes" or "1" give false.
		boolean againstFakePay_ = Boolean.parseBoolean(againstFakePay);
		return againstFakePay_;
	}
	
	/**
	 * 获取appId
	 */
	public static String getAppId() {
		return appId;
	}
	
	/**
	 * 获取appKey
	 */
	public static String getAppKey() {
		return appKey;
	}
	
	/**
	 * ad_channel_key
	 */
	public static String getAdChannel(){
		return adChannel;
	}
	/**
	 * ad_channel_activity
	 */
	public static String getAdActivity(){
		return adActivity;
	}
	
}
