/*
 * Base login plugin: login, logout and the token methods are defaults that report no user and
 * empty values. It keeps two independent listeners, one for login results and one for query
 * results. onResult and onQueryResult each forward to their own listener only if one is
 * registered.
 */
package com.platform.plugin;

import android.content.Context;

import java.util.Hashtable;

public class InterfaceUser
{
    /**
     * Drawable name that getIconId looks up.
     */
    public String mIconName = "_sdk_icon.png";
    protected Context mContext;

    private LoginResultListener mResultListener = null;
    private IapQueryResultListener mQueryResultListener = null;

    public void configDeveloperInfo(Hashtable<String, String> cpInfo)
    {
        //带额外参数的cp info
    }
    public void login()
    {
    }
    public void logout()
    {
    }

    public boolean isLogined()
    {
        // Reports not logged in by default.
        return false;
    }
    //获取access token
    public Object getAccessToken()
    {
        // Declared as Object, so the token's type is left to overrides; the default is null.
        return null;

    }

    public String getSessionID()
    {
        return "";
    }

    public String getUId()
    {
        return "";
    }
    public String getUserName()
    {
        return "";
    }
    public String getPictureUrl(){
        return "";
    }
    public void setDebugMode(boolean debug)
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
    public Object getFacebookObj(){
        return null;
    }
    public void setResultListener(LoginResultListener resultListener)
    {
        mResultListener = resultListener;
    }
    
    public LoginResultListener getResultListener()
    {
        return mResultListener;
    }

    /**
     * ret is normally one of the LoginResultListener codes; it is ignored when no listener is set.
     */
    public void onResult(int ret, String msg)
    {
        if(mResultListener != null)
        {
            mResultListener.onResult(ret, msg);
        }
    }

    public void setQueryResultListener(IapQueryResultListener queryResultListener)
    {
        mQueryResultListener = queryResultListener;
        
    }
    public IapQueryResultListener getQueryResultListener()
    {
        return mQueryResultListener;
    }

    /**
     * Uses the query listener, not the login listener, so each kind of result goes only to its own
     * channel.
     */
    public void onQueryResult(int ret, String msg)
    {
        if(mQueryResultListener != null)
        {
            mQueryResultListener.onQueryResult(ret, msg);
        }
    }

    public int getIconId()
    {
        // Needs mContext set; yields 0 if the app has no drawable named mIconName.
        int iconId = mContext.getResources().getIdentifier(mIconName, "drawable", mContext.getPackageName());
        return iconId;
    }

    public ActivityEventListener getActivityEventListener()
    {
        return null;
    }
    
    public void saveSession(String sessionId)
    {
        
    }
    
    public String getRefreshToken()
    {
        return "";
    }
    
    public Hashtable<String, String> toRefreshAccessToken(String arguments)
    {
        // Null by default, meaning no refreshed token data.
        return null;
    }
    
    public boolean isTokenInvalid(String arguments)
    {
        // Treats every token as valid by default.
        return false;
    }
}
