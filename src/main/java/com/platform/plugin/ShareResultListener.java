/*
 * Declares result codes (success 0, fail 1, cancel 2, timeout 3, missing params -1) and the
 * callbacks reporting share outcomes.
 */
package com.platform.plugin;

public interface ShareResultListener {
	int SHARERESULT_SUCCESS = 0;
	int SHARERESULT_FAIL = 1;
	int SHARERESULT_CANCEL = 2;
	int SHARERESULT_TIMEOUT = 3;
	int PARAMS_IS_NULL = -1;
	
	public void onResult(int resultCode, String resultMsg);
	public void onCanceled();
	public void onSuccessed();
	public void onFailed(int resultCode, String resultMsg);
}
