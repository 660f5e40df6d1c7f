/*
 * Receives SDK setup results: an extra-info Bundle, or ErrorInfo on failure.
 */
package com.telvirix;

import android.os.Bundle;

public interface InitCallback {
	/**初始化成功*/
	void onInitSucceed(Bundle extInfo);
	/**初始化失败*/
	void onInitFailed(ErrorInfo errorInfo);
}
