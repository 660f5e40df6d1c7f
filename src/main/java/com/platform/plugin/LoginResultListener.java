/*
 * Callback for login results; onResult receives one of the codes 0 to 6 for login, logout, request
 * or init outcomes.
 */
package com.platform.plugin;

public interface LoginResultListener  {
    abstract void onResult(int resultCode, String msg);
    int ACTION_RET_LOGIN_SUCCEED  = 0;
    int ACTION_RET_LOGIN_FAILED   = 1;
    int ACTION_RET_LOGIN_CANCEL   = 2;
    int ACTION_RET_LOGOUT_SUCCEED = 3;
    int ACTION_RET_REQUEST_SUCCEED= 4;
    int ACTION_RET_INIT_SUCCESS   = 5;
    int ACTION_RET_INIT_FAIL      = 6;
}
