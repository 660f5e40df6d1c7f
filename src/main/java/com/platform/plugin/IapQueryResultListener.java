/*
 * Codes 0 to 5 for payment-query results, and the callback that receives them.
 */
package com.platform.plugin;

public interface IapQueryResultListener {
	//请求支付订单结果
	int QUERY_PAYRESULT_SUCCESS = 0;
	int QUERY_PAYRESULT_FAIL = 1;
	int QUERY_PAYRESULT_CANCEL = 2;
	int QUERY_PAYRESULT_TIMEOUT = 3;
	// 支付成功后确认提交凭证结果
	int QUERY_REQUESTRESULT_SUCCESS = 4;
	int CONSUME_FAIL = 5;
	
	public void onQueryResult(int ret, String msg);
}
