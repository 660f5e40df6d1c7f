package com.platform.plugin;

import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Host Activity callbacks for plug-ins. Plug-ins extend it and override what they need; the
 * instance PluginWrapper hands out is also the registry that passes every callback on to each
 * listener added to it.
 */
public class ActivityEventListener {
	// copied on write, since listeners are added while results are being delivered
	private final List<ActivityEventListener> mListeners = new CopyOnWriteArrayList<ActivityEventListener>();

	public void addListener(ActivityEventListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void removeListener(ActivityEventListener listener) {
		mListeners.remove(listener);
	}

	public void removeAll() {
		mListeners.clear();
	}

	public void onActivityCreate(Bundle savedInstanceState) {
		for (ActivityEventListener l : mListeners) l.onActivityCreate(savedInstanceState);
	}

	public void onActivityStart() {
		for (ActivityEventListener l : mListeners) l.onActivityStart();
	}

	public void onActivityResume() {
		for (ActivityEventListener l : mListeners) l.onActivityResume();
	}

	public void onActivityRestart() {
		for (ActivityEventListener l : mListeners) l.onActivityRestart();
	}

	public void onActivityPause() {
		for (ActivityEventListener l : mListeners) l.onActivityPause();
	}

	public void onActivityStop() {
		for (ActivityEventListener l : mListeners) l.onActivityStop();
	}

	public void onActivityDestroy() {
		for (ActivityEventListener l : mListeners) l.onActivityDestroy();
	}

	public void onSaveInstanceState(Bundle outState) {
		for (ActivityEventListener l : mListeners) l.onSaveInstanceState(outState);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (ActivityEventListener l : mListeners) l.onActivityResult(requestCode, resultCode, data);
	}

	public void onNewIntent(Intent intent) {
		for (ActivityEventListener l : mListeners) l.onNewIntent(intent);
	}
}
