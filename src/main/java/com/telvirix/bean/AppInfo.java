package com.telvirix.bean;

/**
 * The game's app id (decimal digits) and app key, from the asset "file" or the game's init call.
 */
public class AppInfo {
    private String appId;
    private String appKey;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
