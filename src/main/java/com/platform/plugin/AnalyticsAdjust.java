/*
 * Sends analytics events to Adjust, translating game event ids into Adjust event tokens. The token
 * map comes from the Adjust_Key entry of PluginManager's config and is loaded lazily by initParams
 * on first use. submitRoleData tracks logins on the main thread, logEvent tracks plain events, and
 * the two-argument logEvent tracks purchases with revenue. Most of the other analytics methods
 * have empty bodies here.
 */
package com.platform.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsAdjust extends InterfaceAnalytics{
    protected static String TAG = AnalyticsAdjust.class.getSimpleName();
	private static boolean isDebug = false;

	private Activity mActivity = null;
	
	private String mLoginKey = "";
	private String mPayKey = "";
	private String mAdjustKeys = "";
	/**
	 * Starts empty, so any lookup before a successful load finds no token.
	 */
	private JSONObject mAdjustKeysJson = new JSONObject();
	private boolean mIsInitParams = false;

    protected static void LogI(String msg) {
        Log.i(TAG, msg);
    }
	
	public AnalyticsAdjust(){  
    } 
	
	/**
	 * The context is cast to Activity, so passing any other kind of Context throws
	 * ClassCastException.
	 */
	public AnalyticsAdjust(Context context){
		mContext = context;	
		mActivity = (Activity) context;
	}
	
	/**
	 * This method and the session, exception and developer-info methods below have empty bodies,
	 * so their settings have no effect here.
	 */
	public void setDebugMode(boolean status){
	}
	
	public void setSessionContinueMillis(int millis){
	}
	
	public void startSession(String appKey){
	}
	
	public void stopSession(){
	}

	public void setCaptureUncaughtException(boolean isCaptureUncaughtException){
	}

	public void configDeveloperInfo() {
	}
	
	/**
	 * Loads the event token map once. A parse failure still sets the flag, which leaves the map
	 * empty with no retry. Before the channel config has arrived the map stays empty and the load
	 * is tried again on the next event.
	 */
	private void initParams()
	{
		if (!mIsInitParams && PluginManager.getConfigInfo() != null)
		{
			mLoginKey = PluginManager.getConfigInfo().get("Adjust_Loginkey");
			mPayKey = PluginManager.getConfigInfo().get("Adjust_Paykey");
			mAdjustKeys = PluginManager.getConfigInfo().get("Adjust_Key");

			// Pairs in the stored value are joined by &, and swapping each one for a comma
			// rebuilds the JSON, e.g. {"login":"t1"&"purchase":"t2"} becomes
			// {"login":"t1","purchase":"t2"}. With no & the value is parsed unchanged.
			if (mAdjustKeys.indexOf("&") != -1) {
				mAdjustKeys = mAdjustKeys.replace("&", ",");
				Log.d(TAG, "mAdjustKeys change:" + mAdjustKeys);
			} else {
				Log.e(TAG, "Error! no setting Adjust_Eventkeys!");
			}

			try {
				mAdjustKeysJson = new JSONObject(mAdjustKeys);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mIsInitParams = true;
		}
	}
	
	
	/**
	 * The login token comes from the map that initParams loads.
	 */
	public void submitRoleData(final JSONObject cpInfo){
		Log.i(TAG, "submitRoleData");
	
		// The key lookup and the Adjust call are handed to PluginWrapper.runOnMainThread so that
		// they run on the main thread.
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				String action = "";
		        String userId = "";
		        try {
				        if (cpInfo.has("userId"))
				        {
				        	userId = cpInfo.getString("userId");
				        }
						// Scanning the keys finds action when it is present; when it is absent,
						// action stays empty and nothing is tracked.
						Iterator<String> iterator = cpInfo.keys();
						while (iterator.hasNext())
							if (iterator.next().equals("action")) {
								action = cpInfo.getString("action");
								break;
							}
						// only the login action is tracked
						if (action.equals("login")){
							initParams();
							// If the loaded map has no login key, getString throws and the catch
							// below drops the event.
							AdjustEvent adjustEvent = new AdjustEvent(mAdjustKeysJson.getString(action));
							Adjust.trackEvent(adjustEvent);
						}
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
			}
		});
	}
    
	public void payResultCommit(final JSONObject cpInfo)
    {
		Log.i(TAG, "payResultCommit");
		
    	PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				String order = "";
		        int price = 0;
		        String currency = "";
		        String payType = "";
		        try {
						if (cpInfo.has("order"))
						{
							order = cpInfo.getString("order");
						}
	
						if (cpInfo.has("price"))
						{
							// The price string is parsed as a double and truncated toward zero,
							// e.g. "4.99" gives 4.
							price =(int)Double.parseDouble((cpInfo.getString("price")));
						}
	
						if (cpInfo.has("currency"))
						{
							currency = cpInfo.getString("currency");
						}
	
						if (cpInfo.has("payType"))
						{
							payType = cpInfo.getString("payType");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
			});
    }

	/*
	 * @brief 统计一个计数事件
	 * 一次性计数事件应该使用无参数的计数接口
	 * @param eventID
	 *            事件ID
	 * 
	 */
	public void logEvent(String eventID){
		LogI("logEvent, event id is:" + eventID);

		initParams();

		// An id serves as its own token by default, so an id absent from the map is sent to Adjust
		// unchanged.
		String eventToken = eventID;

		try {
			if (mAdjustKeysJson.has(eventID))
			{
				// purchase and login keep their raw id here even when mapped, e.g. with
				// {"login":"t1","level":"t2"}, logEvent("level") tracks t2 but logEvent("login")
				// tracks login.
				if (!eventID.equals("purchase") && !eventID.equals("login"))
				{
					eventToken = mAdjustKeysJson.getString(eventID);
				}
			}

			LogI("eventToken:" + eventToken);
			AdjustEvent adjustEvent = new AdjustEvent(eventToken);
			Adjust.trackEvent(adjustEvent);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * @brief 统计一个计数事件
	 * @param eventID
	 *            事件ID
	 * @param paramMap
	 *            事件参数以及取值，key-value对
	 * 
	 */
	public void logEvent(String eventID, Hashtable<String, Object> paramMap){
		LogI("logEvent with params, event id is:" + eventID);
		System.out.print("paramMap---->");
		System.out.println(paramMap);

		String eventToken;

		try {
			// A null or empty map falls through to the one-argument logEvent. A non-empty map
			// tracks only purchase, and any other id is dropped.
			if(paramMap != null && paramMap.size() > 0) {
				if (eventID.equals("purchase")) {
					// price_double must be present as a Double. Otherwise the cast throws, and the
					// event is dropped without stopping the caller (a national pay's map has none).
					double price_double = (Double) paramMap.get("price_double");
					String currency = (String) paramMap.get("currency");
					String name = (String) paramMap.get("name");
					eventToken = eventID;
					// An id the map lacks is sent as it is.
					initParams();
					// Unlike in the one-argument form, purchase is mapped to its token here when
					// the map has one.
					if (mAdjustKeysJson.has(eventID)) {
						eventToken = mAdjustKeysJson.getString(eventID);
					}
					System.out.println("AnalyticsAdjust--logEvent--eventToken:" + eventToken);
					AdjustEvent adjustEvent = new AdjustEvent(eventToken);
					// Revenue carries the raw amount, e.g. price_double 4.99 with currency USD
					// records 4.99 USD.
					adjustEvent.setRevenue(price_double, currency);
					Adjust.trackEvent(adjustEvent);
				}
			} else {
				logEvent(eventID);
			}

		} catch (JSONException | RuntimeException e) {
			e.printStackTrace();
		}
	}
	
	public void logTimedEventBegin(String eventID){
		
	}
	
	public void logTimedEventEnd(String eventID){
		
	}
	
	public void logTimedKVEventBegin(String eventID, Hashtable<String, String> paramMap){
		
	}
	
	public void logTimedKVEventEnd(String eventID){
		
	}
	
	/*
	 * @brief 获取SDK版本号
	 */
	public String getSDKVersion() {
		// A fixed string reported to callers, not read from the Adjust library at runtime.
		return "4.20.0";
	}
	
	/*
	 * 获取插件版本号
	 */
	public String getPluginVersion(){
		return "1.0.0";
	}
	
	public void logPageStart(String pageName) {
		
	}
	
	public void logPageEnd(String pageName) {
		
	}
	
	public void logError(String error, String errorInfo) {
		
	}	
	
	public String getConfigParams(String Key) 
	{
		// No remote config is offered here; callers get null for every key.
		return null;
	}
	
	public static class AdjustActivityEventListener extends
	com.platform.plugin.ActivityEventListener {

		/**
		 * Only logs; no Adjust call is made when an activity is created.
		 */
		public void onActivityCreate(Bundle savedInstanceState) {
			LogI("onActivityCreate");
		}
		
		public void onActivityPause() {
			super.onActivityPause();
		}
		
	}
}
