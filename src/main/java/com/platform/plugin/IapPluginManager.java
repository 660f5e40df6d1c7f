/*
 * Loads the plugin classes listed by ConfigManager and routes platform calls to them. init must
 * run first: it stores the context, initialises PluginWrapper and ConfigManager, then builds each
 * user and IAP SDK by reflection. IAP plugins are kept both in a list, in the order of the
 * configured names, and in a name map used by pay, getProductId and getReceipt. login picks a user
 * SDK by index and remembers it for getUId and getSessionID. All state is static and shared by
 * every caller.
 */
package com.platform.plugin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class IapPluginManager {

	private static String TAG = "PluginManager";

	private static IapPluginManager sManager = null;
	
	private static Context sContext = null;
	

	/**
	 * Same order as getUserSdkNames, so list indices match name and icon indices.
	 */
	private static ArrayList<InterfaceUser> mUserSdks = new ArrayList<InterfaceUser>();
	private static ArrayList<InterfaceIAP> mIapSdks = new ArrayList<InterfaceIAP>();
	private static HashMap<String, Object> mIapSdkMaps = new HashMap<String, Object>();
	/**
	 * Set by login; getUId and getSessionID read it, so login must be called first.
	 */
	private static InterfaceUser mLoginingSdk;
	
	public IapPluginManager() {

	}

	public static void init(Context context) {
		sContext = context;
		PluginWrapper.init(context);
		ConfigManager.init(context);
		loadPlugins();
	}

	private static void loadPlugins() {
		loadPluginObjects();
	}

	private static void loadPluginObjects() {
		int i = 0;
		//User Sdk
		for(i = 0; i < getUserSdkNames().size();i++) {
			// A plugin that fails to load is added as null, which keeps the indices aligned.
			Object obj = initPlugin(ConfigManager.getClassName(getUserSdkNames().get(i)));			
			mUserSdks.add((InterfaceUser) obj);
		}
		//Iap Sdk
		for(i = 0; i < getIapSdkNames().size();i++) {
			String sdkName = getIapSdkNames().get(i);
			// Names are mapped to class names through ConfigManager, as for user SDKs.
			String className = ConfigManager.getClassName(sdkName);
			Object obj = initPlugin(className);			
			mIapSdks.add((InterfaceIAP) obj);
			// Failed loads are mapped to null too, so name lookups treat them like unknown names.
			mIapSdkMaps.put(sdkName, (InterfaceIAP) obj);
		}
	}

	/**
	 * Resolves the class under the "com.platform.plugin." prefix and calls its (Context) constructor.
	 * Returns null if the class is missing, the context is unset or construction throws.
	 */
	protected static Object initPlugin(String className) {
		Object ret = null;
		Class<?> classType = null;
		Log.d(TAG, "class name : ----" + className + "----");
		try {			
			
			String fullName = "com.platform.plugin." + className;
			classType = Class.forName(fullName);

		} catch (ClassNotFoundException e) {
			Log.e(TAG, "Class " + className + " not found.");
			e.printStackTrace();
			return ret;
		}

		try {
			Context ctx = sContext;
			if (null != ctx) {
				// The plugin class needs a constructor that takes a single Context.
				ret = classType.getDeclaredConstructor(Context.class)
						.newInstance(sContext);
			} else {
				Log.e(TAG, "Plugin " + className + " wasn't initialized.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		PluginWrapper.getActivityEventListener().onActivityResult(requestCode, resultCode, data);
	}
	
	public static ArrayList<String> getUserSdkNames() {
		return ConfigManager.getUserSdkNames();
	}
	
	public static ArrayList<String> getIapSdkNames() {
		return ConfigManager.getIapSdkNames();
	}
	
	public static int getUserSdkCount() {
		return IapPluginManager.getUserSdkNames().size();
	}

	public static int getIapSdkCount() {
		return IapPluginManager.getIapSdkNames().size();
	}

	public static InterfaceUser[] getUserSdks() {
		// Copies the list into an array, keeping the load order.
		InterfaceUser[] sdks = new InterfaceUser[mUserSdks.size()];
		for (int i = 0; i < sdks.length; i++) {
			sdks[i] = mUserSdks.get(i);
		}
		return sdks;
	}
	
	public static ArrayList<InterfaceIAP> getIapSdks() {
		// Returns the stored list itself, so changes by the caller affect the manager.
		return mIapSdks;
	}
	
	public static void initUserSdksParams(LoginResultListener callback, Hashtable<String, String> pluginConfig) {
		for(int i= 0;i<mUserSdks.size();i++)
		{
			InterfaceUser sdk = mUserSdks.get(i);
			// a plugin that failed to load is kept as null, for the indices
			if (sdk == null) continue;
			sdk.setResultListener(callback);
			sdk.configDeveloperInfo(pluginConfig);
		}
	}

	public static void initIapSdksParams(IapResultListener callback, Hashtable<String, String> pluginConfig) {
		for(int i= 0;i<mIapSdks.size();i++)
		{
			InterfaceIAP sdk = mIapSdks.get(i);
			if (sdk == null) continue;
			sdk.setResultListener(callback);
			sdk.configDeveloperInfo(pluginConfig);
		}
	}

	public static int[] getUserIconIds() {
		int[] iconIds = new int[mUserSdks.size()];

		for (int i = 0; i < mUserSdks.size(); i++) {
			InterfaceUser sdk = mUserSdks.get(i);
			// Null plugins give 0. Any value of 0 or below is logged but still stored at its
			// index.
			int icon = sdk == null ? 0 : sdk.getIconId();
			if (icon <= 0) {
				Log.e(TAG, "Error! not find sdk icon!");
			}
			iconIds[i] = icon;
		}
		return iconIds;
	}

	public static int[] getIapIconIds() {
		int[] iconIds = new int[mIapSdks.size()];

		for (int i = 0; i < mIapSdks.size(); i++) {
			InterfaceIAP sdk = mIapSdks.get(i);
			int icon = sdk == null ? 0 : sdk.getIconId();
			if (icon <= 0) {
				Log.e(TAG, "Error! not find sdk icon!");
			}
			iconIds[i] = icon;
		}
		return iconIds;
	}
	
	
	/**
	 * The index counts into the configured user SDK order, and the chosen SDK is remembered for
	 * the session getters.
	 */
	public static void login(int index) {
		mLoginingSdk = mUserSdks.get(index);
		mLoginingSdk.login();
	}

	public static String getUId() {		
		return mLoginingSdk.getUId();
	}
	
	public static String getSessionID() {		
		return mLoginingSdk.getSessionID();
	}
	
	/**
	 * An unknown name or a failed load is only logged, and no pay result is sent.
	 */
	public static void pay(String sdkName, Hashtable<String,String> payInfo ) {
		InterfaceIAP sdk = (InterfaceIAP)mIapSdkMaps.get(sdkName);
		if (sdk == null) {
			Log.e(TAG, "Error! no pay sdk for:" + sdkName);
			return;
		}
			
		sdk.payForProduct(payInfo);

	}

	public static boolean isDefaultPaySdk(String sdkName) {
		return ConfigManager.isDefaultPaySdk(sdkName);
	}
	
	public static String getDefaultPaySdkName() {
		return ConfigManager.getDefaultPaySdkName();
	}
	
	public static String getIapSdkTypeByName(String sdkName) {
		return ConfigManager.getTypeByName(sdkName);
	}
	
	public static boolean notNeedProductId(String IapSdk) {
		return ConfigManager.notNeedProductId(IapSdk);
	}
	
	public static boolean commitAfterPay(String IapSdkName) {
		return ConfigManager.commitAfterPay(IapSdkName);
	}
	
	/**
	 * Returns an empty string for unknown or failed SDK names.
	 */
	public static String getProductId(String sdkName) {
		InterfaceIAP sdk = (InterfaceIAP)mIapSdkMaps.get(sdkName);
		if(sdk == null){
			return "";
		}else{
			return sdk.getProductId();
		}

	}
	
	public static String getReceipt(String sdkName) {
		InterfaceIAP sdk = (InterfaceIAP)mIapSdkMaps.get(sdkName);
		if(sdk == null){
			return "";
		}else{
			return sdk.getRecipt();
		}
	}
}
