/*
 * Performs the same Adjust start-up as the plain application class, for builds that need multidex.
 * attachBaseContext installs MultiDex before onCreate runs. onCreate reads AppToken and DebugMode
 * from the load asset's init_params and starts Adjust, after which lifecycle callbacks pass each
 * activity resume and pause to Adjust. Here the analytics_sdks entry is matched by its class_name
 * field rather than by name, and any missing or unreadable setting falls back to the built-in
 * token and the sandbox environment.
 */
package com.platform.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdjustMultiDexApplication extends MultiDexApplication {
	private static final String TAG = AdjustMultiDexApplication.class.getSimpleName();

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex is installed here, right after the base context is attached and before onCreate
		// or any later application code runs.
		MultiDex.install(this);
	}

    @SuppressLint("NewApi")
    @Override
    public void onCreate() {
        super.onCreate();

        try {
		JSONObject initParamsObject = getConfigData();
        // no AnalyticsAdjust entry in the config: fall back to the defaults
        if (initParamsObject == null) {
            initParamsObject = new JSONObject();
        }
        
        // This token is kept unless init_params supplies AppToken; the environment likewise stays
        // sandbox unless DebugMode is exactly false.
        String appToken = "YOUR_ADJUST_APP_TOKEN";
        String environment = AdjustConfig.ENVIRONMENT_SANDBOX;
        if (initParamsObject.has("AppToken"))
        {
        	appToken = initParamsObject.getString("AppToken");
        	Log.d(TAG, "appToken:" + appToken);
        }
        if (initParamsObject.has("DebugMode")) {
        	String debugMode = initParamsObject.getString("DebugMode");
            Log.d(TAG, "debugMode:" + debugMode);
        	if (debugMode.equals("false"))
        	{
        		environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        	}
        }
        
        // Configuration happens before the callbacks are registered, so Adjust is started before
        // the first resume event arrives.
        AdjustConfig config = new AdjustConfig(this, appToken, environment, true);
        config.setLogLevel(LogLevel.VERBOSE);
        Adjust.onCreate(config);

        // This line here registers the callback that makes using Adjust possible.
        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
        Log.d(TAG, "onCreate");
		} catch (JSONException e) {
		    // A JSONException from either key lands here, and Adjust is then neither started nor
		    // hooked to activity events.
		    e.printStackTrace();
		}
    }

    private JSONObject getConfigData()
    {
        // Null means the file parsed but had no entry whose class_name is AnalyticsAdjust;
        // onCreate replaces it with an empty object.
        JSONObject ret = null;
    	try
    	{
    	    //获得AssetManager 
	        AssetManager am = getAssets();
	        InputStream is = am.open("load");
	        int length = is.available();
	        
	        byte[]  buffer = new byte[length];
	        is.read(buffer);
	        is.close();
	        
	        //“UTF-8” 是编码格式
	        String result = new String(buffer, "UTF-8");
	        JSONObject object = new JSONObject(result);
	        JSONArray array = object.getJSONArray("analytics_sdks");
	        for (int i=0; i<array.length(); i++)
	        {
	            JSONObject obj = array.getJSONObject(i);
	            // Entries lacking class_name are skipped, and the first match wins and ends the
	            // loop.
	            if (!obj.has("class_name")) continue;
	            if (obj.getString("class_name").equals("AnalyticsAdjust"))
	            {
	                ret = obj.getJSONObject("init_params");
	                break;
	            }
	        }
    	} catch (JSONException e) {
    		Log.e(TAG, "parse.load fail");
    	    e.printStackTrace();
    	    // Parse and open failures both yield an empty object rather than null, so onCreate
    	    // goes straight to the defaults.
    	    ret = new JSONObject();
    	} catch (IOException e) {
    		Log.e(TAG, "open load fail");
    	    e.printStackTrace();
    	    ret = new JSONObject();
    	}
        return ret;
    }
    
    @SuppressLint("NewApi")
    private static final class AdjustLifecycleCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Resume and pause are the only events forwarded; the other callbacks in this class
            // are empty.
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }
    }
}
