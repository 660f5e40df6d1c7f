/*
 * Static entry points the game calls for the SDK and the platform, each forwarding to the matching
 * BridgeTool method. Results of init, login, logout and pay come back later through BridgeNative
 * rather than as return values; getNetworkType alone returns its answer directly.
 */
package com.game.bridge;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;

public class Bridge
{
    public static void onInit()
    {
        BridgeTool.init();
    }

    public static void onLogin()
    {
        BridgeTool.login();
    }

    public static void onLogout()
    {
        BridgeTool.logout();
    }

    public static void setRoleData(String roleId, String roleName, int level,
    		String groupId, String groupName, int roleVip, boolean isLogin, String action, long roleCTime)
    {
        BridgeTool.setRoleData(roleId, roleName, level,
        		groupId, groupName, roleVip, isLogin, action, roleCTime);
    }

    public static void onPay(String product_id, int purchaseNum, String cp_ext)
    {
        BridgeTool.pay(product_id, cp_ext);
    }

    public static void setEventData(String name)
    {
        BridgeTool.setEventData(name);
    }

    public static void onLoadPage(String text)
    {
        BridgeTool.gotoUI(text);
    }

    /**
     * Until this has set the GL view, SDK results reach native code on the calling thread rather
     * than the render thread.
     */
    public static void onCreate(Activity activity, GLSurfaceView gameView)
    {
        BridgeTool.onCreate(activity, gameView);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        BridgeTool.onActivityResult(requestCode,resultCode,data);
    }

    public static void onDestroy()
    {
        BridgeTool.onDestroy();
    }

    /**
     * Returns "wifi", "mobile" or "" as computed by BridgeTool.
     */
    public static String getNetworkType(){
        return BridgeTool.getNetworkType();
    }
}
