/*
 * Callback with a single no-argument finish() notification.
 */
package com.platform.plugin;

public interface QueryNoListener {
	void finish();
}
