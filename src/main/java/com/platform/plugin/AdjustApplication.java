/*
 * Initialises the Adjust SDK when the application is created, using settings read from a JSON
 * asset named load. getConfigData looks for the analytics_sdks entry whose name is AnalyticsAdjust
 * and returns its init_params. onCreate takes AppToken and DebugMode from those params, builds the
 * Adjust config, then registers lifecycle callbacks that forward activity resume and pause to
 * Adjust. Missing or unreadable configuration leaves the built-in token and the sandbox
 * environment in place.
 */
package com.platform.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdjustApplication extends Application {
    private static final String TAG = AdjustApplication.class.getSimpleName();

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
        // These are the defaults when init_params lacks the keys: this token and the sandbox
        // environment.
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
        	// Only the exact string false selects production; any other value, e.g. true or False,
        	// keeps sandbox.
        	if (debugMode.equals("false"))
        	{
        		environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        	}
        }
        
        // Adjust.onCreate runs before the callbacks are registered, so the SDK is configured
        // before the first resume reaches it.
        AdjustConfig config = new AdjustConfig(this, appToken, environment, true);
        config.setLogLevel(LogLevel.VERBOSE);
        Adjust.onCreate(config);

        // This line here registers the callback that makes using Adjust possible.
        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
        Log.d("AdjustApplication", "onCreate");
		} catch (JSONException e) {
		    // A JSONException from reading either key lands here, and both Adjust setup and
		    // callback registration are skipped.
		    e.printStackTrace();
		}
    }

    private JSONObject getConfigData()
    {
        // Stays null when the file parses but no entry is named AnalyticsAdjust; onCreate then
        // substitutes an empty object.
        JSONObject ret = null;
    	try
    	{
    	    //获得AssetManager 
	        AssetManager am = getAssets();
	        // The whole asset is read into a buffer sized by available(), then decoded as UTF-8
	        // and parsed.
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
	            // Entries without a name are skipped, and the break makes the first matching entry
	            // win.
	            if (!obj.has("name")) continue;
	            if (obj.getString("name").equals("AnalyticsAdjust"))
	            {
	                ret = obj.getJSONObject("init_params");
	                break;
	            }
	        }
    	} catch (JSONException e) {
    		Log.e(TAG, "parse load fail");
    	    e.printStackTrace();
    	    // A missing analytics_sdks array or a malformed file returns an empty object, so the
    	    // defaults apply.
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
