/*
 * Callback receiving a result code, such as COMPLETE, CANCEL or ERROR, and a data string.
 */
package com.platform.plugin;

public interface ResultListener {
	/**
	 * 成功
	 */
	public static final int COMPLETE = 0;
	/**
	 * 取消
	 */
	public static final int CANCEL = 1;
	/**
	 * 错误
	 */
	public static final int ERROR = 2;

	public void onResult(final int resultCode, final String data);
}
