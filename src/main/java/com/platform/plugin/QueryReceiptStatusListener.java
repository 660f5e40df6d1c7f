/*
 * Callback reporting a receipt status query as canceled, failed, or succeeded with JSON data.
 */
package com.platform.plugin;

import org.json.JSONObject;

public interface QueryReceiptStatusListener {
	/**
	 * 取消
	 */
	public void onCanceled();

	/**
	 * 失败
	 */
	public void onFailed();

	/**
	 * 成功并返回数据
	 */
	public void onSucceed(JSONObject result);
}
