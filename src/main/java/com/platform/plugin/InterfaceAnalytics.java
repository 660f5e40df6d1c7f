/*
 * Base analytics plugin whose methods are all defaults: each void method does nothing and each
 * String method returns an empty string. A caller can therefore invoke session, event, timed-event
 * and page logging on it without effect unless a subclass overrides them.
 */
package com.platform.plugin;

import android.content.Context;

import java.util.Hashtable;

public class InterfaceAnalytics
{
    /**
     * Plugin kind tag fixed at 2, which sets it apart from the share base's 4.
     */
    public final int PluginType = 2;
    protected Context mContext;

    public void configDeveloperInfo()
    {
    }
    public void startSession(String appKey)
    {
    	
    }
    public void stopSession()
    {
    	
    }
    public void setSessionContinueMillis(int millis)
    {
    	
    }
    public void setCaptureUncaughtException(boolean enabled)
    {
    	
    }
    public void setDebugMode(boolean debug)
    {
    	
    }
    public void logError(String errorId, String message)
    {
    	
    }
    public void logEvent(String eventId)
    {
    	
    }
    /**
     * Overload carrying extra event attributes; the map values may be any object.
     */
    public void logEvent(String eventId, Hashtable<String, Object> paramMap)
    {
    	
    }
    public void logTimedEventBegin(String eventId)
    {
    	
    }
    public void logTimedEventEnd(String eventId)
    {
    	
    }
    /**
     * Timed variant whose attribute values are limited to strings, unlike logEvent's map.
     */
    public void logTimedKVEventBegin(String eventId, Hashtable<String, String> paramMap)
    {
    	
    }
    public void logTimedKVEventEnd(String eventId)
    {
    	
    }
    public String getSDKVersion()
    {
        return "";
    }
    public String getPluginVersion()
    {
        return "";
    }
    
    
    //以下为api
    public void logPageStart(String pageName){
    	
    }
    
    public void logPageEnd(String pageName){
    	
    }
    
    /**
     * Returns an empty string for any key, including null.
     */
    public String getConfigParams(String key)
    {
       return "";
    }
}
