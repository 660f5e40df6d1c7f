package com.platform.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared plumbing of the plug-ins: the activity-callback registry, the main thread, and the pay
 * type icon names the pay plug-ins register.
 */
public class PluginWrapper {
	private static Context mContext;
	private static final ActivityEventListener mActivityEventListener = new ActivityEventListener();
	private static final List<String> mPayIconNames = new ArrayList<String>();

	public static void init(Context context) {
		mContext = context;
	}

	public static ActivityEventListener getActivityEventListener() {
		return mActivityEventListener;
	}

	public static void runOnMainThread(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public static void setmPayIconName(String iconName) {
		if (!mPayIconNames.contains(iconName)) {
			mPayIconNames.add(iconName);
		}
	}

	public static List<String> getmPayIconNames() {
		return mPayIconNames;
	}
}
