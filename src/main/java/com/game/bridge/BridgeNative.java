/*
 * Declares the native methods that receive init, login, logout and pay outcomes as a status tag
 * plus a string map, and registers the VM.
 */
package com.game.bridge;

import java.util.Map;

public class BridgeNative
{
    public static native void payDelegate(int tag, Map<String, String> datas);

    public static native void loginDelegate(int tag, Map<String, String> datas);

    public static native void logoutDelegate(int tag, Map<String, String> datas);

    public static native void initDelegate(int tag, Map<String, String> datas);
    
    public static native void setJavaVM();
}
