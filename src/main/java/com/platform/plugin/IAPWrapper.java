package com.platform.plugin;

import android.util.Log;

import java.util.Hashtable;
import java.util.List;

/**
 * Routes a pay plug-in's results to the listener set on it.
 */
public class IAPWrapper {
	private static final String TAG = "IAPWrapper";

	public static void onPayResult(InterfaceIAP plugin, int ret, String msg) {
		plugin.onResult(ret, msg);
	}

	public static void onRequestProduct(InterfaceIAP plugin, int ret, List<Hashtable<String, String>> products) {
		Log.d(TAG, "request product result:" + ret + " products:" + products);
	}
}
