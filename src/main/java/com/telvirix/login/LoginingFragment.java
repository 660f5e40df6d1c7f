/*
 * Runs the automatic login of the most recently used account while a cancellable screen shows it.
 * onViewCreated picks one of three paths: quick login for a temporary account, a third-party
 * (oauth) login when the account has a login type other than Constants.LOGINTYPE_, or an account
 * and password login. The wechat path first refreshes its token on a background task. Every server
 * callback checks mDismissing, shows an error and goes back to state 1 on failure, and on success
 * schedules the finish through mHandler after LOGIN_DURATION. The delayed step records the login,
 * sends an analytics event and closes the host activity, or moves to the bind screen after a quick
 * login that needs binding.
 */
package com.telvirix.login;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telvirix.Constants;
import com.telvirix.SDKApi;
import com.telvirix.bean.AccountInfo;
import com.telvirix.bean.LoginManager;
import com.telvirix.req.Request;
import com.telvirix.tool.FragmentListener;
import com.telvirix.tool.QuickRegisterUtils;
import com.telvirix.tool.UiUtils;
import com.telvirix.tool.Utils;
import com.platform.plugin.PluginManager;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class LoginingFragment extends Fragment implements View.OnClickListener {
    public static String TAG = "LoginingFragment";
    /**
     * Delay in milliseconds between a successful response and the end of the login; every caller
     * passes this value, so the account screen stays visible for 3 seconds.
     */
    private static long LOGIN_DURATION = 3000;
    protected FragmentListener mChangeListener;
    protected Context mContext;
    protected String account;
    private Handler mHandler;
    /**
     * Set by cancelLoginSuccess. Responses and the token-refresh result that arrive afterwards are
     * ignored.
     */
    private boolean mDismissing;
    private long mLoginStartTime;
    private AccountInfo mAccountInfo;
    private String thirdPartyUId = "";
    /**
     * Set by quickLogin just before the delayed step is scheduled; the delayed runnable reads it
     * and clears it to choose the quick-login branch.
     */
    private boolean isQuickLogin = false;
    /**
     * Set only by oauthLogin2; a non-empty value makes the success analytics use the plugin's name
     * for this login type.
     */
    private String mLoginType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 更改本地登录状态为正在登录
        UiUtils.setLoginState(3);
        PluginManager.loadUserPlugins(getActivity());
        mContext = getActivity();
        Utils.setLang(mContext,SDKApi.getLang());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getResLayoutId("_logining"), container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The host activity must implement FragmentListener; LoginActivity does, and the cast
        // fails otherwise.
        mChangeListener = (FragmentListener) mContext;
        mAccountInfo = LoginManager.getRecentAccount();
        System.out.println("LoginingFragment====mAccountInfo.getThirdPartyUId()==" + mAccountInfo.getThirdPartyUId());
        view.findViewById(getResId("button_cancel")).setOnClickListener(this);
        String loginType = mAccountInfo.getType();
        account = mAccountInfo.getAccount();
        // For third-party accounts the stored nickname replaces the account name when it is
        // non-empty. Because account is then saved by onLoginSuccess, the nickname is what gets
        // stored as the user account.
        if (!"".equals(loginType) && !Constants.LOGINTYPE_.equals(loginType)) {
            SDKApi.setLoginType(loginType);
            String nickName = LoginManager.getNickName(account);
            if (nickName.length() > 0) {
                account = nickName;
            }
        }
        ((TextView) view.findViewById(getResId("textviewAccount"))).setText(account);
        Log.d(TAG, "onViewCreated" + mAccountInfo.isTempAccount());

        // A temporary account always takes the quick-login path, even when a login type is also
        // stored.
        if (mAccountInfo.isTempAccount()) {
            // quick login
            quickLogin();
        } else if (loginType != null && !"".equals(loginType) &&
                !loginType.equals(Constants.LOGINTYPE_)) {
            // The stored password is passed as the third-party token for oauth accounts.
            oauthLogin(mAccountInfo.getType(), mAccountInfo.getPassword());
        } else {
            login();
        }
    }

    /**
     * Hashtable rejects null values, so userId must be non-null here.
     */
    private Hashtable<String, Object> getLoginUId(String uid) {
        Hashtable<String, Object> datas = new Hashtable<String, Object>();
        datas.put("userId", uid);
        return datas;
    }

    public void login() {
        mLoginStartTime = System.currentTimeMillis();
        // On success the token and the default login type are stored in SDKApi right away, before
        // the delayed success step runs.
        Request.create().login2(mAccountInfo.getAccount(),
                mAccountInfo.getPassword(),
                new Request.RequestCallback2() {
                    @Override
                    public void onResponse(int retCode, Bundle bundle) {
                        Log.d(TAG, "login receive code:" + retCode);
                        if (mDismissing) {
                            return;
                        }

                        if (retCode != 0) {
                            UiUtils.showNetError(mContext, retCode);
                            cancelLoginSuccess();
                        } else {
                            System.out.println("LOGIN_DURATION============"+LOGIN_DURATION);
                            long delayTime = LOGIN_DURATION;
                            SDKApi.setToken(bundle.getString("token"));
                            SDKApi.setLoginType(Constants.LOGINTYPE_);
                            onLoginSuccessWithDelay(bundle.getString("userId"),
                                    bundle.getString("token"),
                                    delayTime);
                        }
                    }
                });
    }

    private void oauthLogin(String loginType, String token) {
        System.out.println("oauthLogin loginType==" + loginType);
        // Only wechat refreshes its token first. Any other type, or wechat without a
        // thirdPartyUId, falls through to oauthLogin2 with the given token.
        if ("wechat" .equals(loginType)) {
            if (thirdPartyUId == null || thirdPartyUId.length() <= 0) {
                thirdPartyUId = mAccountInfo.getThirdPartyUId();
                System.out.println("LoginingFragment===thirdPartyUId===" + thirdPartyUId);
                if (thirdPartyUId == null || thirdPartyUId.length() < 0) {
                    Log.e("LoginingFragment", "login type is " + loginType +
                            ",thirdPartyUId must has a value");
                    return;
                }
            }
            System.out.println("LoginFragment===isTokenInvalid");
            if (thirdPartyUId != null && thirdPartyUId.length() > 0) {
                HashMap<String, String> infos = new HashMap<String, String>();
                infos.put("loginType", loginType);
                String refreshToken = LoginManager.getRefreshToken(thirdPartyUId);
                System.out.println("thirdPartyUid==" + thirdPartyUId);
                System.out.println("LoginManager.getRefreshToken(thirdPartyUid) present==" + (refreshToken != null));
                // The refresh token is looked up by the third-party uid and handed to
                // OauthLoginAsyncTask, which makes the exchange off the main thread.
                infos.put("refreshToken", LoginManager.getRefreshToken(thirdPartyUId));

                new OauthLoginAsyncTask().execute(infos);
                return;
            }
        }
        String thirdPartyToken = token;
        Log.d("LoginingFragment", "LoginingFragment==oauthLogin--token present-->" + (token != null));
        oauthLogin2(loginType, thirdPartyToken);
    }

    private void oauthLogin2(final String loginType, String thirdPartyToken) {
        // Stored so that the delayed success step can name the analytics event after this login
        // type.
        mLoginType = loginType;
        Request.create().oauthLogin(loginType, thirdPartyToken,
                new Request.RequestCallback2() {
                    @Override
                    public void onResponse(int retCode, Bundle bundle) {
                        Log.d(TAG, "login receive code:" + retCode);
                        if (mDismissing) {
                            return;
                        }

                        if (retCode != 0) {
                            UiUtils.showNetError(mContext, retCode);
                            cancelLoginSuccess();
                        } else {
                            SDKApi.setLoginType(loginType);
                            long delayTime = LOGIN_DURATION;
                            SDKApi.setToken(bundle.getString("token"));
                            onLoginSuccessWithDelay(bundle.getString("userId"),
                                    bundle.getString("token"),
                                    delayTime);
                        }
                    }
                });
    }

    public void quickLogin() {
        mLoginStartTime = System.currentTimeMillis();

        Request.create().quickLogin2(new Request.RequestCallback2() {
            @Override
            public void onResponse(int retCode, Bundle bundle) {

                Log.d(TAG, "quickLogin receive code:" + retCode);
                if (mDismissing) {
                    return;
                }
                if (retCode != 0) {
                    UiUtils.showNetError(mContext, retCode);
                    // Unlike cancelLoginSuccess, a failed quick login only switches back to state
                    // 1. The login is not cancelled, the temporary account is not disabled, and
                    // mDismissing stays false.
                    mChangeListener.onChangeFragment(1, 3);
                } else {
                    String mBindAccount;
                    // When the plugins require binding, the account name is read from
                    // "userAccount"; otherwise it is read from "Account".
                    if (PluginManager.isNeedBindQuickLoginAccount().equals("yes")) {
                        mBindAccount = bundle.getString("userAccount");
                    } else {
                        mBindAccount = bundle.getString("Account");
                    }
                    String userId = bundle.getString("userId");
                    String token = bundle.getString("token");
                    Map<String, String> infos = new HashMap<String, String>();
                    infos.put("account", mBindAccount);
                    infos.put("userId", userId);
                    infos.put("token", token);
                    // The quick account's name, id and token are stored through QuickRegisterUtils
                    // before the delay starts.
                    QuickRegisterUtils.setQAccountInfo(infos);

                    long delayTime = LOGIN_DURATION;
                    // Must be set before the runnable runs, because it selects the quick-login
                    // branch there.
                    isQuickLogin = true;
                    onLoginSuccessWithDelay(bundle.getString("userId"),
                            bundle.getString("token"),
                            delayTime);

                    Log.d(TAG, "mBindAccount:" + mBindAccount);
                    Log.d(TAG, "==================quickLogin=================");
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getResId("button_cancel")) {
            cancelLoginSuccess();
        }
    }

    /**
     * Order matters: mDismissing blocks late responses, and clearing the handler stops a pending
     * delayed success from finishing the activity after the switch back to state 1.
     */
    private void cancelLoginSuccess() {
        mDismissing = true;
        LoginManager.cancelLogin();
        LoginManager.disableTempAccount();
        mChangeListener.onChangeFragment(1, 3);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void onLoginSuccess(String userId, String token) {
        // Records the login with LoginManager, shows the success message and finishes the host
        // activity, which ends the whole login flow.
        LoginManager.setUserAccount(account);
        LoginManager.isCreateAccount(false);
        LoginManager.onLoginSuccess(mContext, userId, token);
        UiUtils.showLoginSuccess(mContext, account);
        ((Activity) mContext).finish();
    }

    private void onLoginSuccessWithDelay(final String userId, final String token, long delay) {
        // A delay of zero or less finishes the login at once. Otherwise one Handler is created
        // lazily and kept, so cancelLoginSuccess can remove the pending runnable.
        if (delay <= 0) {
            onLoginSuccess(userId, token);
        } else {
            if (mHandler == null) {
                mHandler = new Handler();
            }

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isQuickLogin) {
                        isQuickLogin = false;
                        int userSdkCount = PluginManager.getUserSdkCount();
                        Log.d(TAG, "(LoginingFragment)userSdkCount:" + userSdkCount);
                        // A quick login goes to the bind screen (state 4) instead of finishing
                        // only when binding is required and at least one user SDK plugin is
                        // loaded. The "Quick login" event is sent in both cases.
                        if (PluginManager.isNeedBindQuickLoginAccount().equals("yes") &&
                                userSdkCount > 0) {
                            mChangeListener.onChangeFragment(4, 3);
                        } else {
                            onLoginSuccess(userId, token);
                        }
                        //广播快速登录
                        SDKApi.analytics("Quick login", getLoginUId(userId));
                        Log.d(TAG, "onLoginSuccessWithDelay quick login");
                    } else {
                        onLoginSuccess(userId, token);
                        //广播登录方式
                        if (mLoginType != null && mLoginType.length() > 0) {
                            Log.d(TAG, "onLoginSuccessWithDelay login:" + mLoginType);
                            // The event name is the plugin's analytics name for the login type
                            // plus " login"; plain account logins send "login".
                            SDKApi.analytics(PluginManager.getLoginAnalyticsByName(mLoginType) +
                                    " login", getLoginUId(userId));
                        } else {
                            Log.d(TAG, "onLoginSuccessWithDelay login");
                            SDKApi.analytics("login", getLoginUId(userId));
                        }
                    }
                }
            }, delay);
        }

    }

    private int getResId(String name) {
        return UiUtils.getResId(mContext, name);
    }

    private int getResLayoutId(String name) {
        return UiUtils.getResLayoutId(mContext, name);
    }

    /**
     * Exchanges the refresh token for a new access token through PluginManager.toRefreshToken on a
     * background thread, then continues on the main thread in onPostExecute. Its own mLoginType
     * hides the fragment's field of the same name.
     */
    private class OauthLoginAsyncTask extends AsyncTask<HashMap<String, String>, Void, Void> {
        private String mLoginType = "";
        private String mThirdPartyToken = "";
        private String mErrCode = "";

        @Override
        protected Void doInBackground(HashMap<String, String>... params) {
            System.out.println("LoginingFragment==params[0].loginType===" + params[0].get("loginType"));
            HashMap<String, String> infos = params[0];
            String refreshToken = infos.get("refreshToken");
            mLoginType = infos.get("loginType");
            Hashtable<String, String> refresInfo = PluginManager.toRefreshToken(refreshToken,
                    mLoginType);
            System.out.println("refresInfo.errcode==" + refresInfo.get("errcode"));
            // Error code and access token are kept in fields so that onPostExecute can read them
            // after the background work ends.
            mErrCode = refresInfo.get("errcode");
            mThirdPartyToken = refresInfo.get("accessToken");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // the user cancelled while the token was refreshed
            if (mDismissing) {
                return;
            }
            System.out.println("LoginingFragment==onPostExecute=LoginingFragment==mLoginType==" +
                    mLoginType);
            System.out.println("LoginingFragment==onPostExecute=LoginingFragment==mThirdPartyToken present==" +
                    (mThirdPartyToken != null && mThirdPartyToken.length() > 0));
            System.out.println("OauthLoginAsyncTask==onPostExecute=LoginingFragment==mErrCode==" +
                    mErrCode);
            // Error code "0" continues with a server oauth login using the new access token. Any
            // other code cancels this screen, which switches to state 1, and starts an interactive
            // third-party login through the plugin with a loading dialog.
            if (mErrCode.equals("0")) {
                oauthLogin2(mLoginType, mThirdPartyToken);
            } else {
                cancelLoginSuccess();
                System.out.println("OauthLoginAsyncTask==LoginingFragment=====oauthLogin====else");
                PluginManager.loadUserPlugins(getActivity());
                PluginManager.setSdkName(mLoginType);
                Request request = Request.create();
                request.thirdPartyLogin(mLoginType);
                UiUtils.showLoading(mContext);
            }
            return;
        }
    }
}
