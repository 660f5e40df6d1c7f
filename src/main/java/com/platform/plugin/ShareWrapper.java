package com.platform.plugin;

/**
 * Routes a share plug-in's result to its ShareResultListener by the code: success, cancel or
 * failure.
 */
public class ShareWrapper {

	public static void onShareResult(InterfaceShare plugin, int code, String msg) {
		ShareResultListener listener = plugin.getResultListener();
		if (listener == null) {
			return;
		}
		if (code == ShareResultListener.SHARERESULT_SUCCESS) {
			listener.onSuccessed();
		} else if (code == ShareResultListener.SHARERESULT_CANCEL) {
			listener.onCanceled();
		} else {
			listener.onFailed(code, msg);
		}
	}
}
