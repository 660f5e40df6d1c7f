package com.telvirix;

import android.os.Bundle;

/** 
* @ClassName: LoginListener 
* @Description: 登陸回調接口
*/
public interface LoginListener {
	/**登录成功回调
	 * @param loginInfo 用户信息*/
	void onLoginSucceed(Bundle loginInfo);
	
	/**登录失败回调 */
	void onLoginFailed(ErrorInfo errorInfo);

	/**登录取消回调 */
	void onLoginCanceled();
}
