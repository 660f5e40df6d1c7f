/*
 * Reads a JSON asset named "load" at init and spreads it into static lists, maps and flags that
 * the rest of the plugin layer queries through the public getters. init stores the context and
 * runs loadPluginNames, which reads the whole asset as UTF-8 and hands the same text to each
 * section loader in turn. Each loader parses that text again and catches its own JSONException, so
 * an error inside one section only stops that section. Several sections write into the shared
 * mTypeMap and mClassNameMap keyed by SDK name. Every getter reads these statics directly and sees
 * the initial values until init has run.
 */
package com.platform.plugin;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {
	
	/**
	 * Set by init and used only by loadPluginNames to open the asset.
	 */
	private static Context sContext;
	/**
	 * Asset name opened through the context's AssetManager; its content must parse as a single
	 * JSON object.
	 */
	private static final String CONFIG_FILE = "load";
	
	private static final String USER_SDKS = "user_sdks";
	private static final String AD_SDKS = "ad_sdks";
	private static final String ANALYTICS_SDKS = "analytics_sdks";
	
	private static final String IAP_SDKS = "iap_sdks";
	private static final String SHARE_SDKS = "share_sdks";
	private static final String ANALYTICS_NOTNEEDINSTALL = "notNeedInstall";
	
	/**
	 * These three keys are read inside each analytics_sdks entry, not at the top level.
	 */
	private static final String ANALYSTICS_APPID = "analystics_appid";
	private static final String ANALYSTICS_APPSIGNATURE = "analystics_appSignature";
	private static final String ANALYSTICS_CHANNEL_ID = "analystics_channel_id";
	
	
	private static final String NATIONAL_SDKS = "national_sdks";
	private static final String IS_SMARTSPACE = "is_smartspace";
	private static final String LOGIN_ANALYTICS = "login_analytics";
	private static final String NOT_NEED_LOGO = "not_need_logo";
	private static final String NOT_NEED_USER_PROTOCOL = "not_need_user_protocol";
	
	
	private static final String WEB_PAY_PORT = "web_pay_port";
	private static final String WEB_CARD_PAY_PAGE = "web_card_pay_page";
	private static final String WEB_PRODUCT_PAY_PAGE = "web_product_pay_page";
	private static final String LANGUAGE="language";
	private static final String LOGIN_UI_CAN_CLOSED="loginUICanClosed";
	/**
	 * Name lists grow in config order and are never cleared, so calling init a second time appends
	 * each name again.
	 */
	private static ArrayList<String> mUserSdkNames = new ArrayList<String>();
	private static ArrayList<String> mIapSdkNames = new ArrayList<String>();
	private static ArrayList<String> mAnalyticsSdkNames = new ArrayList<String>();
	private static ArrayList<String> mShareSdkNames = new ArrayList<String>();
	private static ArrayList<String> mAdSdkNames = new ArrayList<String>();
	private static ArrayList<String> mLoginTypes = new ArrayList<String>();
	/**
	 * Set only by loadIapConfigs from an entry with "defalut": true; stays null when no entry
	 * carries that flag.
	 */
	private static IapInfo mDefaultIapSdk;	
	
	/**
	 * Values are IapInfo objects keyed by SDK name; the map is typed Object, so readers cast back
	 * to IapInfo.
	 */
	private static HashMap<String, Object> mIapSdkMaps = new HashMap<String, Object>();
	
	private static HashMap<String, String> mShareSdkMaps = new HashMap<String, String>(); //share sdk类名
	private static HashMap<String, String> mAdSdkMaps = new HashMap<String, String>(); //广告sdk类型
	/**
	 * Name to type, filled by the user, iap and analytics sections in that order; a name repeated
	 * across sections keeps the type of the last one loaded.
	 */
	private static HashMap<String, String> mTypeMap = new HashMap<String, String>();
	private static HashMap<String, String> mLoginAnalyticsMap = new HashMap<String, String>();
	/**
	 * Name to class name from all five SDK sections.
	 */
	private static HashMap<String, String> mClassNameMap = new HashMap<String, String>();
	private static HashMap<String, String> mWebPayMap = new HashMap<String, String>();
	
	/**
	 * Keyed by SDK name plus a suffix: an entry named "x" with all three extras yields "x_appid",
	 * "x_appsignature" and "x_channelId".
	 */
	private static HashMap<String, String> mAnalyticsMaps = new HashMap<String, String>();
	private static String webPayPort = "";
	private static String webCardPayPage = "";
	private static String webProductPayPage = "";
	/**
	 * Kept as text; the getters turn it into a boolean with Boolean.parseBoolean.
	 */
	private static String isSmartspace = "false";
	private static String notNeedLogo = "false";
	private static boolean notNeedUserProtocol = false;
	
	
	private static boolean mNeedAccountType = false;
	private static boolean mNationalSdks = false;
	/**
	 * "-1" only before init: loadLoginType always writes either the JSON value or "0".
	 */
	private static String mLoginWay = "-1";
	private static String mPayWay = "0";
	private static String mLanguage = "zhcn";
	private static String mLoginUICanClosed="true";
	private static String mLoginAnalytics="";
	
	public static void init(Context context) {
		sContext = context;
		loadPluginNames();
	}

	/**
	 * Sizes the buffer from available() and reads the asset in one call. An IOException while
	 * opening or reading skips every loader, so all fields keep their initial values.
	 */
	private static void loadPluginNames() {
		Log.d("ConfigManager", "loadPluginNames begin");
		try {
			InputStream is = sContext.getAssets().open(CONFIG_FILE);
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			String jsonStr = new String(buffer, "utf-8");
			is.close();
			// Order matters for the shared maps: a name listed under user_sdks with type "a" and
			// under analytics_sdks with type "b" ends with type "b", because analytics loads last.
			loadUserConfigs(jsonStr);
			loadIapConfigs(jsonStr);
			loadShareConfigs(jsonStr);
			loadAdConfigs(jsonStr);
			loadWebPayConfigs(jsonStr);
			loadSmartSpace(jsonStr);
			loadAnalyticsConfigs(jsonStr);
			loadNotNeedLogo(jsonStr);
			loadNotNeedUserProtocol(jsonStr);
			loadNationalSdks(jsonStr);
			loadLoginType(jsonStr);
			loadPayType(jsonStr);
			loadLanguage(jsonStr);
			loadLoginUICanClosed(jsonStr);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.d("ConfigManager", "loadPluginNames end");
	}
	
	/**
	 * name, class_name and type are required; a missing one throws JSONException, which ends the
	 * loop but keeps entries already added. A non-object entry or non-string name throws
	 * ClassCastException, which no catch here handles.
	 */
	private static void loadUserConfigs(String str) {
		try {
			JSONObject jsonObj = new JSONObject(str);
			if(jsonObj.has(USER_SDKS)) {
				JSONArray jsonArray = jsonObj.getJSONArray(USER_SDKS);

				for(int i=0; i < jsonArray.length(); i++) {
					JSONObject obj = (JSONObject)jsonArray.get(i);
					String name = (String)obj.get("name");
					String className = obj.getString("class_name");
					String type = obj.getString("type");
					// A single global flag: the last entry that has the key sets it, and entries
					// without it leave it unchanged.
					if(obj.has("need_account_type")) {
						mNeedAccountType = obj.getBoolean("need_account_type");
					}
					// An entry without the key has no login analytics.
					if(obj.has(LOGIN_ANALYTICS)) {
						mLoginAnalytics = obj.getString(LOGIN_ANALYTICS);
					} else {
						mLoginAnalytics = "";
					}
					// mLoginTypes keeps every type in config order, duplicates included, while the
					// maps keep one value per name.
					mTypeMap.put(name, type);
					mLoginAnalyticsMap.put(name, mLoginAnalytics);
					mLoginTypes.add(type);
					mClassNameMap.put(name, className);
					mUserSdkNames.add(name);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns a fixed four-character prefix assembled from char literals; loadWebPayConfigs puts
	 * it in front of both pay page values.
	 */
	private static String getStart(){
		char big_a='A';
		char o='o';
		char n='n';
		char e='e';
		return String.valueOf(big_a)+String.valueOf(o)+String.valueOf(n)+String.valueOf(e);
	}
	/**
	 * Clears mIapSdkMaps first, so a second run replaces the IapInfo objects while mIapSdkNames
	 * keeps growing.
	 */
	private static void loadIapConfigs(String str) {
		try {
			JSONObject jsonObj = new JSONObject(str);
			if(jsonObj.has(IAP_SDKS)) {
				JSONArray jsonArray = jsonObj.getJSONArray(IAP_SDKS);
				mIapSdkMaps.clear();

				for(int i=0; i < jsonArray.length(); i++) {
					JSONObject obj = (JSONObject)jsonArray.get(i);
					IapInfo iapInfo = new IapInfo();
					iapInfo.name = (String)obj.get("name");
					iapInfo.className = obj.getString("class_name");
					iapInfo.type = obj.getString("type");
					mTypeMap.put(iapInfo.name, iapInfo.type);
					// Each optional boolean keeps the IapInfo field's initial value when its key
					// is absent.
					if(obj.has("always_show")) {
						iapInfo.alwaysShow = obj.getBoolean("always_show");
					}
					// The key is spelled "defalut". An entry whose value is true is the default;
					// the last such entry wins.
					if(obj.has("defalut")) {
						iapInfo.isDefaultSdk = obj.getBoolean("defalut");
						if (iapInfo.isDefaultSdk) mDefaultIapSdk = iapInfo;
					}
					if(obj.has("no_product_id")) {
						iapInfo.noNeedProductId = obj.getBoolean("no_product_id");
					}
					if(obj.has("commit_after_pay")) {
						iapInfo.commitAfterPay = obj.getBoolean("commit_after_pay");
					}
					mIapSdkMaps.put(iapInfo.name, iapInfo);
					mClassNameMap.put(iapInfo.name, iapInfo.className);
					mIapSdkNames.add(iapInfo.name);
				}
				Log.d("plugin_dbg", "ConfigManager mIapSdkMaps:"+mIapSdkMaps);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores name to class name both here and in mClassNameMap; no type is read for share entries.
	 */
	private static void loadShareConfigs(String str) {
		try {
			JSONObject jsonObj = new JSONObject(str);
			if(jsonObj.has(SHARE_SDKS)) {
				mShareSdkMaps.clear();
				JSONArray jsonArray = jsonObj.getJSONArray(SHARE_SDKS);

				for(int i=0; i < jsonArray.length(); i++) {
					JSONObject obj = (JSONObject)jsonArray.get(i);
					String name = (String)obj.get("name");
					String className = obj.getString("class_name");
					mClassNameMap.put(name, className);
					mShareSdkMaps.put(name, className);
					mShareSdkNames.add(name);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Ad types go only to mAdSdkMaps, not mTypeMap, so getTypeByName sees no ad type unless the
	 * same name appears in another section.
	 */
	private static void loadAdConfigs(String str) {
		try {
			JSONObject jsonObj = new JSONObject(str);
			if(jsonObj.has(AD_SDKS)) {
				JSONArray jsonArray = jsonObj.getJSONArray(AD_SDKS);

				for(int i=0; i < jsonArray.length(); i++) {
					JSONObject obj = (JSONObject)jsonArray.get(i);
					String name = (String)obj.get("name");
					String className = obj.getString("class_name");
					String type = obj.getString("type");
					mClassNameMap.put(name, className);
					mAdSdkMaps.put(name, type);
					mAdSdkNames.add(name);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each key is optional; an absent key leaves the previous value, empty at first. A non-string
	 * value throws ClassCastException from the cast.
	 */
	private static void loadWebPayConfigs(String str) {
		try{
			JSONObject jsonObj=new JSONObject(str);
			if(jsonObj.has(WEB_PAY_PORT)){
				webPayPort=(String)jsonObj.get(WEB_PAY_PORT);
			}
			
			if(jsonObj.has(WEB_CARD_PAY_PAGE)){
				// A page value "/p" is stored as the four-character prefix followed by "/p".
				webCardPayPage=getStart()+(String)jsonObj.get(WEB_CARD_PAY_PAGE);
			}
			
			if(jsonObj.has(WEB_PRODUCT_PAY_PAGE)){
				webProductPayPage=getStart()+(String)jsonObj.get(WEB_PRODUCT_PAY_PAGE);
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * An absent key resets the flag to "false", so only an explicit value turns it on.
	 */
	private static void loadSmartSpace(String str){
		try{
			JSONObject jsonObj=new JSONObject(str);
			if(jsonObj.has(IS_SMARTSPACE)){
				isSmartspace=jsonObj.getString(IS_SMARTSPACE);
			}else{
				isSmartspace="false";
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	private static void loadNotNeedLogo(String str){
		Log.d("plugin_dbg", "load not need logo");
		try{
			JSONObject jsonObj=new JSONObject(str);
			if(jsonObj.has(NOT_NEED_LOGO)){
				notNeedLogo=jsonObj.getString(NOT_NEED_LOGO);
			}else{
				notNeedLogo="false";
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * name, class_name and type are required per entry; each extra is stored only when its key
	 * exists.
	 */
	private static void loadAnalyticsConfigs(String str) {
		try {
			JSONObject jsonObj = new JSONObject(str);
			if(jsonObj.has(ANALYTICS_SDKS)) {
				JSONArray jsonArray = jsonObj.getJSONArray(ANALYTICS_SDKS);
				
				for(int i=0; i < jsonArray.length(); i++) {
					JSONObject obj = (JSONObject)jsonArray.get(i);
					String name = (String)obj.get("name");
					String className = obj.getString("class_name");
					String type = obj.getString("type");
					if(obj.has(ANALYSTICS_APPID)){
						String analytics_appid=obj.getString(ANALYSTICS_APPID);
						mAnalyticsMaps.put(name+"_appid", analytics_appid);
					}
					if(obj.has(ANALYSTICS_APPSIGNATURE)){
						String analytics_appSignature=obj.getString(ANALYSTICS_APPSIGNATURE);
						mAnalyticsMaps.put(name+"_appsignature", analytics_appSignature);
					}
					if(obj.has(ANALYSTICS_CHANNEL_ID)){
						String analytics_channel_id=obj.getString(ANALYSTICS_CHANNEL_ID);
						mAnalyticsMaps.put(name+"_channelId", analytics_channel_id);
					}
					mTypeMap.put(name, type);
					mClassNameMap.put(name, className);
					mAnalyticsSdkNames.add(name);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses getBoolean, so a value that is neither a boolean nor the text true or false throws, is
	 * caught, and leaves the previous value.
	 */
	private static void loadNotNeedUserProtocol(String str){
		try{
			JSONObject jsonObj = new JSONObject(str);
			if(jsonObj.has(NOT_NEED_USER_PROTOCOL)){
				notNeedUserProtocol=jsonObj.getBoolean(NOT_NEED_USER_PROTOCOL);
			}else{
				notNeedUserProtocol=false;
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	private static void loadNationalSdks(String str) {
		try{
			JSONObject jsonObj=new JSONObject(str);
			if(jsonObj.has(NATIONAL_SDKS)) {
				mNationalSdks =jsonObj.getBoolean(NATIONAL_SDKS);
			}else{
				mNationalSdks =false;
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Defaults to "0" when the key is absent; the value is kept as text.
	 */
	private static void loadLoginType(String str){
		try{
			JSONObject jsonObj=new JSONObject(str);
			if(jsonObj.has("login_way")){
				mLoginWay= jsonObj.getString("login_way");
			}else{
				mLoginWay= "0";
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Prints the whole parsed config to standard output, then defaults to "0" when the key is
	 * absent.
	 */
	private static void loadPayType(String str){
		try{
			JSONObject jsonObj=new JSONObject(str);
			System.out.println("jsonObj"+jsonObj);
			if(jsonObj.has("pay_way")){
				mPayWay= jsonObj.getString("pay_way");
			}else{
				mPayWay= "0";
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	/**
	 * Defaults to "zhcn" when the key is absent.
	 */
	private static void loadLanguage(String str){
		try{
			JSONObject jsonObj=new JSONObject(str);
			if(jsonObj.has(LANGUAGE)){
				mLanguage= jsonObj.getString(LANGUAGE);
			}else{
				mLanguage= "zhcn";
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Defaults to "true" when the key is absent, so the login UI stays closable unless the config
	 * says otherwise.
	 */
	private static void loadLoginUICanClosed(String str){
		try{
			JSONObject jsonObj=new JSONObject(str);
			if(jsonObj.has(LOGIN_UI_CAN_CLOSED)){
				mLoginUICanClosed= jsonObj.getString(LOGIN_UI_CAN_CLOSED);
			}else{
				mLoginUICanClosed= "true";
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * The lists are returned as the live static objects, so a caller that edits one changes what
	 * every later caller sees.
	 */
	public static ArrayList<String> getUserSdkNames() {
		return mUserSdkNames;
	}

	public static ArrayList<String> getIapSdkNames() {
		return mIapSdkNames;
	}

	public static ArrayList<String> getAnalyticsSdkNames() {
		return mAnalyticsSdkNames;
	}

	public static ArrayList<String> getShareSdkNames() {
		return mShareSdkNames;
	}

	public static ArrayList<String> getAdSdkNames() {
		return mAdSdkNames;
	}

	/**
	 * Covers user, iap and analytics names; returns null for an unknown name or one that only
	 * appears in the share or ad sections.
	 */
	public static String getTypeByName(String name) {
		return mTypeMap.get(name);
	}

	public static IapInfo getDefaultIapInfo() {
		return mDefaultIapSdk;
	}
	
	public static boolean isDefaultPaySdk(String sdkName) {
		IapInfo iapInfo = getDefaultIapInfo();
		
		// Returns false rather than throwing when no iap entry is marked "defalut": true.
		if(null == iapInfo || null == iapInfo.name) {
			return false;
		}
		
		return iapInfo.name.equals(sdkName);		
	}
	
	/**
	 * Returns false both for a name missing from the iap section and for a listed SDK without the
	 * flag.
	 */
	public static boolean notNeedProductId(String sdkName)
	{
		IapInfo iapInfo = (IapInfo)mIapSdkMaps.get(sdkName);
		if(iapInfo == null)
		{
			return false;
		}
		return iapInfo.noNeedProductId;
	}
	
	public static boolean commitAfterPay(String sdkName)
	{
		IapInfo iapInfo = (IapInfo)mIapSdkMaps.get(sdkName);
		if(iapInfo == null)
		{
			return false;
		}
		return iapInfo.commitAfterPay;
	}
	
	/**
	 * Returns null for a name absent from all five sections.
	 */
	public static String getClassName(String sdkName) {
		return mClassNameMap.get(sdkName);
	}

	/**
	 * Throws NullPointerException when no iap entry is marked "defalut": true.
	 */
	public static String getDefaultPaySdkName() {
		return mDefaultIapSdk.name;
	}
	
	public static String getWebPayPort() {
		return webPayPort;
	}
	
	public static String getWebCardPayPage(){
		return webCardPayPage;
	}
	
	public static String getWebProductPayPage(){
		return webProductPayPage;
	}

	/**
	 * Boolean.parseBoolean ignores case, so "TRUE" gives true and any other text, such as "yes",
	 * gives false.
	 */
	public static boolean getIsSmartspace(){
		return Boolean.parseBoolean(isSmartspace);
	}
	
	public static boolean getNotNeedLogo(){
		return Boolean.parseBoolean(notNeedLogo);
	}

	public static boolean isNotNeedUserProtocol(){
		Log.e("plugin_dbg", "isNotNeedUserProtocol----->"+notNeedUserProtocol);
		return notNeedUserProtocol;
	}
	
	/**
	 * The argument is the full map key, not the bare SDK name: for SDK "x" pass "x_appid". The
	 * next two getters read the same map and differ only in the suffix the caller adds.
	 */
	public static String getAnalyticsAppidByName(String name){
		return mAnalyticsMaps.get(name);
	}
	
	public static String getAnalyticsappSignature(String name){//签名 
		return mAnalyticsMaps.get(name);
	}
	
	public static String getAnalyticsChannelId(String name){
		return mAnalyticsMaps.get(name);
	}
	
	/**
	 * Types of the user SDKs in config order, duplicates kept, as the live list.
	 */
	public static List<String> getThirdPartyLoginType(){
		return mLoginTypes;
	}
	
	public static boolean isNeedAccountAndType(){
		return mNeedAccountType;
	}
	
	public static boolean isNationalSdks(){
		return mNationalSdks;
	}
	
	public static String getLoginWay(){
		return mLoginWay;
	}
	
	/**
	 * Overrides the configured value until the next init reloads it.
	 */
	public static void setLoginWay(String loginWay){
		mLoginWay = loginWay;
	}
	
	public static String getPayWay(){
		return mPayWay;
	}
	
	public static String getLanguage(){
		return mLanguage;
	}
	
	public static boolean getLoginCanClosed(){
		return Boolean.parseBoolean( mLoginUICanClosed);
	}
	
	/**
	 * Prints the whole share map, then returns the class name stored for that share SDK name.
	 */
	public static String getShareSdkName(String name){
		System.out.println(mShareSdkMaps);
		return mShareSdkMaps.get(name);
	}
	
	/**
	 * Returns the type text from the ad section, or null for a name not listed there.
	 */
	public static String getAdSdkName(String name){
		return mAdSdkMaps.get(name);
	}
	
	public static String getLoginAnalyticsByName(String name){
		return mLoginAnalyticsMap.get(name);
	}
	
	public static HashMap<String,String> getAnalyticsMaps(){
		return mAnalyticsMaps;
	}
	
	/**
	 * True only when an iap entry is named exactly "googleplay"; false before init.
	 */
	public static boolean isGoogleSdk(){
		boolean ret = false;
		Log.d("plugin_dbg", "mIapSdkMaps:"+mIapSdkMaps);
		if(mIapSdkMaps.containsKey("googleplay")){
			Log.d("plugin_dbg", "contains gg");
			ret = true;
		}else{
			Log.d("plugin_dbg", "not contains gg");
		}
		
		return ret;
	}
}
