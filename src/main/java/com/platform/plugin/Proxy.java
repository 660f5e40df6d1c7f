/*
 * Static entry points that pass each host Activity lifecycle event, with its arguments unchanged,
 * to the listener returned by PluginWrapper.getActivityEventListener(). That listener is fetched
 * anew on every call.
 */
package com.platform.plugin;

import android.content.Intent;
import android.os.Bundle;

public class Proxy {
	/**
	 * No method keeps state of its own, so the listener sees events in exactly the order the
	 * caller invokes these methods.
	 */
	public static void onCreate(Bundle savedInstanceState) {
		PluginWrapper.getActivityEventListener().onActivityCreate(savedInstanceState);
	}

	public static void onStart() {
		PluginWrapper.getActivityEventListener().onActivityStart();
	}

	public static void onResume() {
		PluginWrapper.getActivityEventListener().onActivityResume();
	}

	public static void onRestart() {
		PluginWrapper.getActivityEventListener().onActivityRestart();
	}

	public static void onPause() {
		PluginWrapper.getActivityEventListener().onActivityPause();
	}

	public static void onStop() {
		PluginWrapper.getActivityEventListener().onActivityStop();
	}

	public static void onDestroy() {
		PluginWrapper.getActivityEventListener().onActivityDestroy();
	}

	public static void onSaveInstanceState(Bundle outState) {
		PluginWrapper.getActivityEventListener().onSaveInstanceState(outState);
	}
	/**
	 * Request and result codes go through as given; nothing here filters them by request code.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		PluginWrapper.getActivityEventListener().onActivityResult(requestCode, resultCode, data);
    }
	
	public static void onNewIntent(Intent intent) {
		PluginWrapper.getActivityEventListener().onNewIntent(intent);
    }
}
