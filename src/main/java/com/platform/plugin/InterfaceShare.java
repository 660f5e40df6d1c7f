/*
 * Base share plugin: share and configuration do nothing here. It keeps a result listener, to which
 * onResult forwards codes and messages, and the last share info given to setShareCpInfo. The
 * listener is not taken from share's own listener argument; it comes only from setResultListener.
 */
package com.platform.plugin;

import android.content.Context;
import android.content.Intent;

import java.util.Hashtable;

public class InterfaceShare
{
    /**
     * Plugin kind tag fixed at 4; the analytics base uses 2.
     */
    public final int PluginType = 4;
    protected Context mContext;

    protected ShareResultListener mResultListener = null;
    protected Hashtable<String, String> mShareCpInfo = null;

    public void configDeveloperInfo(Hashtable<String, String> cpInfo)
    {
        //带额外参数的cp info
    }
    public void share(Hashtable<String, String> cpInfo, ShareResultListener listener)
    {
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
    public void setResultListener(ShareResultListener resultListener)
    {
        mResultListener = resultListener;
    }
    public ShareResultListener getResultListener()
    {
        return mResultListener;
    }
    /**
     * Does nothing when no listener is set.
     */
    public void onResult(int resultCode, String msg)
    {
        if(mResultListener != null)
        {
            mResultListener.onResult(resultCode, msg);
        }
    }
    /**
     * Default ignores activity results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){

    }
    /**
     * Holds the reference as given; a null map clears it.
     */
    public void setShareCpInfo(Hashtable<String, String> cpInfo){
        mShareCpInfo = cpInfo;
    }
    public Hashtable<String, String> getShareCpInfo(){
        return mShareCpInfo;
    }
}
