package com.platform.plugin;

import java.util.Hashtable;

/** Interface of Ads:
 - Offers communications with platform;
 - Configs special params.
 */
public class InterfaceAd {
	/**
	 * The methods below are empty defaults that subclasses override as needed. Both version
	 * getters return "1.0.0" unless overridden.
	 */
	public final int PluginType = 1;
	
	/**
	 *配置开发者信息
	 *
	 *cpInfo 开发者信息
	 */
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {}
	
	/**
	 *显示广告条
	 *
	 *adsInfo 广告信息
	 *pos 显示位置
	 *listener sdk回调listener
	 */	
	public void showAds(Hashtable<String, String> adsInfo, int pos, ResultListener listener) {}
	
	/**
	 *隐藏广告条
	 *
	 *adsInfo 广告信息
	 */
	public void hideAds(Hashtable<String, String> adsInfo) {}
	
	/**
	 *向服务器兑换积分
	 */
	public void queryPoints() {}
	
	/**
	 *消费积分
	 */
	public void spendPoints(int points) {}
	
	/**
	 *打开调试开关
	 *
	 *debug 是否开启debug
	 */
	public void setDebugMode(boolean debug) {}
	
	/**
	 *获取sdkVersion
	 *
	 *@return 返回sdkVersion
	 */
	public String getSDKVersion() {
		return "1.0.0";
	}
	
	/**
	 *获取插件版本号
	 *
	 *@return 插件版本号
	 */
	public String getPluginVersion() {
		return "1.0.0";
	}
}
