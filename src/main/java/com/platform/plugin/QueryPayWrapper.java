/*
 * Singleton that stores one query-result listener and forwards each return code and message to the
 * most recently set one.
 */
package com.platform.plugin;

public class QueryPayWrapper {
	private static QueryPayWrapper wrapper = null;
	private IapQueryResultListener mQueryResultListener;

	private QueryPayWrapper() {
	}

	public static QueryPayWrapper getInstance() {
		// The null check is repeated inside the lock so that two racing threads cannot both create
		// an instance.
		if (wrapper == null) {
			synchronized (QueryPayWrapper.class) {
				if (wrapper == null) {
					wrapper = new QueryPayWrapper();
				}
			}
		}
		return wrapper;
	}

	public void setQueryResultListener(IapQueryResultListener listener) {
		mQueryResultListener = listener;
	}

	public IapQueryResultListener getQueryResultListener() {
		return mQueryResultListener;
	}

	public void onQueryPayResult(int retCode, String msg) {
		System.out.println("-------------onQueryPayResult");

		if (mQueryResultListener != null)
			mQueryResultListener.onQueryResult(retCode, msg);
	}

}
