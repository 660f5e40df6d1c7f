/*
 * Pay result codes 0 to 5, and the callback that receives them with a message.
 */
package com.platform.plugin;

public interface IapResultListener {
	//请求支付订单结果
	int PAYRESULT_SUCCESS = 0;
	int PAYRESULT_FAIL = 1;
	int PAYRESULT_CANCEL = 2;
	int PAYRESULT_TIMEOUT = 3;
	// 支付成功后确认提交凭证结果
	int REQUESTRESULT_SUCCESS = 4;
	int CONSUME_FAIL = 5;
	
	public void onResult(int ret, String msg);
}
