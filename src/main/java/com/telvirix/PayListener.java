/*
 * Reports a payment's result: success with a Bundle, failure with ErrorInfo, or cancellation.
 */
package com.telvirix;

import android.os.Bundle;

public interface PayListener {
    /**支付成功回调*/
    void onPaySucceed(Bundle extInfo);
    /**支付失败*/
    void onPayFailed(ErrorInfo errorInfo);
    /**支付取消*/
    void onPayCanceled();
}
