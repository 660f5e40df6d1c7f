/*
 * Callbacks that report the success, failure or cancellation of an operation.
 */
package com.platform.plugin;

public interface AfterQueryNoConsumeListener {
	void onSucceed();
	void onFailed();
	void onCanceled();
}
