/*
 * Runs the login screen: picks a layout from the launch extra "hasRegAndQReg", wires the account,
 * quick-login, register, forgot-password, close and per-plugin third-party buttons, and turns each
 * click into a server request. Account login goes through login(); quick login goes through
 * quickLoginOrRegister to quickLogin or quickRegister. A third-party button starts a plugin login
 * whose result comes back through onResult, which either calls oauthLogin (sometimes through a
 * refresh-token AsyncTask) or, when an oauthBind extra is present, oauthInfo and then oauthBind.
 * Most success paths end in onLoginSuccess or onQuickLoginSuccess, which store the account through
 * LoginManager, send analytics events, show a success message and finish the host activity. Static
 * flags carry state across these asynchronous steps and are shared by every instance of the
 * fragment.
 */
package com.telvirix.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.telvirix.Constants;
import com.telvirix.ErrorInfo;
import com.telvirix.SDKApi;
import com.telvirix.bean.AccountInfo;
import com.telvirix.bean.Keeper;
import com.telvirix.bean.LoginManager;
import com.telvirix.proc.EC;
import com.telvirix.req.Request;
import com.telvirix.span.VerticalImageSpan;
import com.telvirix.tool.QuickRegisterUtils;
import com.telvirix.tool.UiUtils;
import com.telvirix.tool.Utils;
import com.platform.plugin.ConfigManager;
import com.platform.plugin.LoginResultListener;
import com.platform.plugin.PluginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class LoginFragment extends InputUserFragment implements View.OnClickListener, LoginResultListener {
    /**
     * Set to false when a plugin login succeeds, so saveOrChangeNickName takes the plugin's user
     * name. It is set back to true once that name has been saved for an account other than the
     * recent one.
     */
    private static boolean isChangeAccount = true;
    /**
     * Set by onResult after a fresh plugin login. oauthLogin reads it once to take the uid from
     * the plugin and to arm isRefreshNew.
     */
    private static boolean isOauthNew = false;
    /**
     * Set when a refresh-token attempt fails and a new plugin login is started. When the next
     * refresh succeeds, onPostExecute turns it into isOauthNew.
     */
    private static boolean isOauthFromThirdPartyLogin = false;
    /**
     * Makes the next oauthLogin call prefer the plugin's current refresh token over the one stored
     * for the uid. It is cleared as soon as it is used.
     */
    private static boolean isRefreshNew = false;
    public static String TAG = "LoginFragment";
    private static final int _WEB_FLAG = 0;
    private View mButtonForgetPassword;
    private Button mButtonQuickLogin;
    private String mQuickUser;
    private Button mButtonLogin;
    private Button mButtonRegister;
    private ViewStub mViewStubThirdPartyLogin;
    private CustomDialog mDialog;
    /**
     * True means the password is read from the password field. False means login() looks up the
     * stored password for the account instead.
     */
    private boolean mNeedPassword = true;
    /**
     * Account name taken from quick-login or quick-register responses. When it is non-empty,
     * onLoginSuccess replaces the temp account instead of saving a new one, and it also fills the
     * rebind dialog text.
     */
    private String mBindAccount;
    private String mBindPassword;
    private String mUid;
    private String mToken;
    /**
     * Plugin uid read in onResult and passed to oauthInfo as the userId to bind.
     */
    String userInfo = "";
    /**
     * Plugin user name used as the nickname. It is refreshed only while isChangeAccount is false.
     */
    private String name = "";
    /**
     * Plugin names from ConfigManager. onViewCreated and onClick both map each name to the button
     * id "button_<name>".
     */
    private List<String> loginSdkNames = new ArrayList<String>();
    /**
     * Third-party uid for the current oauth attempt. oauthLogin fills it, and onLoginSuccess uses
     * it as the key for the saved refresh token.
     */
    private String thirdPartyUId = "";
    private String mSdkName = "";
    private String loginWay;
    private View mView;
    private boolean isChangePassword = false;
    private int[] mUserIconIds;
    /**
     * Drawable id of the clicked plugin's icon. onResult uses it to recover the plugin type when
     * mSdkName is empty.
     */
    private int mCurrentIconId;
    /**
     * Taken from the launch extras. A non-empty value sends plugin results to oauthInfo instead of
     * oauthLogin, and the exact value "oauthBind" changes what the close button does.
     */
    private String oauthBind = "";
    /**
     * Limits the retry on return code 1000 in oauthLogin2. It is not reset in this class, so that
     * retry happens at most once per fragment instance.
     */
    private boolean isOauthLoginedAgain = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("fragment", "onCreate");
        // Both the activity intent and its extras must be present, because getString is called on
        // the bundle directly.
        Intent intent = getActivity().getIntent();
        Bundle bundle = intent.getExtras();
        loginWay = bundle.getString("hasRegAndQReg");
        Log.d(TAG, "loginWay:" + loginWay);
        if (bundle.containsKey("oauthBind")) {
            oauthBind = bundle.getString("oauthBind");
        }
        UiUtils.setLoginState(1);
        // This fragment is registered as the listener before any button exists, so every plugin
        // login started later reports back through onResult.
        LoginManager.init(this);
        PluginManager.loadUserPlugins(getActivity());
        PluginManager.initUserSdkResultListener(this);
        if (SDKApi.getLang() != null) {
            Utils.setLang(mContext, SDKApi.getLang());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //判断是什么操作
        if ("0".equals(loginWay)) {
            return inflater.inflate(getResLayoutId("_login"), container, false);
        } else if ("6".equals(loginWay)) {
            return inflater.inflate(getResLayoutId("_login_no_register_quickreqister"), container, false);
        } else if ("8".equals(loginWay)) {
            return inflater.inflate(getResLayoutId("_login_ko_xinwushaung"), container, false);
        } else {
            return null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mButtonLogin = (Button) view.findViewById(getResId("button_login"));
        mButtonRegister = (Button) view.findViewById(getResId("button_regist"));
        mButtonForgetPassword = view.findViewById(getResId("button_forget_password"));
        mButtonQuickLogin = (Button) view.findViewById(getResId("button_quickLogin"));

        mViewStubThirdPartyLogin = (ViewStub) view.findViewById(getResId("viewstub_thirdpatylogin"));

        loginSdkNames = ConfigManager.getUserSdkNames();
        System.out.println("--------loginSdkNames:" + loginSdkNames);
        // The stub layout must be set and inflated before the per-plugin loop, because the plugin
        // buttons live only in the inflated layout.
        if (ConfigManager.isNationalSdks()) {
            mViewStubThirdPartyLogin.setLayoutResource(getResLayoutId("_national_thirdpaty_login_button"));
        } else {
            mViewStubThirdPartyLogin.setLayoutResource(getResLayoutId("_overseas_thirdpaty_login_button"));
        }
        mViewStubThirdPartyLogin.inflate();
        // The inflated layout must contain a button with id button_<name> for every configured
        // name. Each one is made visible, routed to onClick and labelled from the string
        // "_<name>_login".
        for (String sdkName : loginSdkNames) {
            System.out.println("sdkName:" + sdkName);
            int thirdPartyLoginButtonId = getResId("button_" + sdkName);
            System.out.println("sdkName:" + thirdPartyLoginButtonId);
            View thirdlogin = view.findViewById(thirdPartyLoginButtonId);
            System.out.println(thirdlogin);
            thirdlogin.setVisibility(View.VISIBLE);
            thirdlogin.setOnClickListener(this);

            String strText = getResString("_" + sdkName + "_login");

            // National configurations draw the plugin icon over the leading space of the label, so
            // the label reads as icon followed by text. Overseas configurations show the text
            // alone.
            if (ConfigManager.isNationalSdks()) {
                VerticalImageSpan iconSpan = new VerticalImageSpan(mContext, UiUtils.getResDrawableId(mContext, "_sdk_" + sdkName));
                SpannableString spannableString = new SpannableString(" " + strText);
                // 占位符   占了1位
                spannableString.setSpan(iconSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((Button) thirdlogin).setText(spannableString);
            } else {
                ((Button) thirdlogin).setText(strText);
            }
        }

        if (mButtonLogin != null) {
            mButtonLogin.setOnClickListener(this);
        }
        if (mButtonRegister != null) {
            mButtonRegister.setOnClickListener(this);
        }
        if (mButtonForgetPassword != null) {
            mButtonForgetPassword.setOnClickListener(this);
        }

        // When the login screen may not be closed, the close button is removed and the title image
        // is hidden with its layout size shrunk.
        if (mButtonLoginClose != null) {
            if (ConfigManager.getLoginCanClosed()) {
                mButtonLoginClose.setVisibility(View.VISIBLE);
                mButtonLoginClose.setOnClickListener(this);
                System.out.println("*********mButtonLoginClose**********");
            } else {
                System.out.println("=========mButtonLoginClose==========");
                if (mImageTitle != null) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mImageTitle.getLayoutParams();
                    layoutParams.width = 0;
                    layoutParams.height = 20;
                    mImageTitle.setVisibility(View.INVISIBLE);
                }
                mButtonLoginClose.setVisibility(View.GONE);
            }
        }
        // The listener is attached in both branches. Visibility changes only when no account is
        // saved: the button is hidden in mode "6" and shown otherwise.
        if (mButtonQuickLogin != null) {
            if (LoginManager.isTempAccountEnable()) {
                mButtonQuickLogin.setOnClickListener(this);
            } else {
                mButtonQuickLogin.setOnClickListener(this);
                int accounts = Keeper.getAccountCount();
                if (accounts <= 0) {
                    if ("6".equals(loginWay)) {
                        mButtonQuickLogin.setVisibility(View.GONE);
                    } else {
                        mButtonQuickLogin.setVisibility(View.VISIBLE);
                    }
                }
            }
        }


        // When a recent account exists, it is prefilled and no password is asked, because login()
        // will use the stored one. Its temp flag decides whether the login button takes the quick
        // path.
        mSelectAccountInfo = LoginManager.getRecentAccount();
        if (mSelectAccountInfo != null) {
            setNeedPassword(false);
            setUserText(mSelectAccountInfo);
            setSelectTempAccount(mSelectAccountInfo.isTempAccount());
        } else {
            setNeedPassword(true);
        }
        // Keeps mNeedPassword and the temp-account flag in step with what the user edits or
        // selects in the account field.
        setOnChangeEditTextStateListener(new OnChangeEditTextStateListener() {
            @Override
            public void onEditable(boolean editable) {
                setNeedPassword(editable);
            }

            @Override
            public void onSelectTempAccount(boolean isTemp) {
                setSelectTempAccount(isTemp);
            }
        });
    }

    @Override
    protected void gotoInputUserView() {
        // After the parent class switches to the input view, the quick-login button follows the
        // same mode "6" rule as in onViewCreated.
        super.gotoInputUserView();

        if (mButtonQuickLogin != null) {
            if ("6".equals(loginWay)) {
                mButtonQuickLogin.setVisibility(View.GONE);
            } else {
                mButtonQuickLogin.setVisibility(View.VISIBLE);
                mButtonQuickLogin.setOnClickListener(this);
            }
        }
    }

    private void setSelectTempAccount(boolean isTemp) {
        // onClick and setNeedPassword read this flag. When it is true, the login button goes
        // through quickLoginOrRegister instead of login().
        mSelectedTempAccount = isTemp;
        if (mTextView_warning != null) {
            if (isTemp) {
                mTextView_warning.setVisibility(View.INVISIBLE);
            } else {
                mTextView_warning.setVisibility(View.INVISIBLE);
                if (mButtonQuickLogin != null) {
                    mButtonQuickLogin.setText(getResString("_quicklogin"));
                }
            }
        }
    }

    @Override
    public void setNeedPassword(boolean need) {
        mNeedPassword = need;
        // The quick-login label is reset in every case except one: no password needed and a temp
        // account selected.
        if ((need) || (!mSelectedTempAccount)) {
            if (mButtonQuickLogin != null) {
                mButtonQuickLogin.setText(getResString("_quicklogin"));
            }
        }

        super.setNeedPassword(need);
    }

    @Override
    public void onClick(View v) {
        // Remembered so that onResult can re-enable whichever view started the request.
        this.mView = v;

        if (v.getId() == getResId("button_login")) {
            // The button stays disabled until a failure path re-enables it. A success path
            // finishes the activity instead.
            UiUtils.isViewCanClick(mButtonLogin, false);
            String username_edit = mEditText_user.getText().toString();
            System.out.println("username_edit===" + username_edit);
            System.out.println("type==========" + isChangePassword);
            System.out.println("type==========" + isSelectAccount);
            // Set by onActivityResult after the password-help flow returns a username. The next
            // login click then goes straight to login() once, and the flag is cleared.
            if (isChangePassword && !isSelectAccount) {
                login();
                isChangePassword = false;
                return;
            }

            if (mSelectedTempAccount) {
                // The typed name is kept so that onQuickLoginSuccess can show it in the success
                // message.
                mQuickUser = mEditText_user.getText().toString();
                quickLoginOrRegister();
            } else {
                // A saved account whose type is non-empty and not LOGINTYPE_ logs in again through
                // oauthLogin, unless the configured login way is "8". Its stored password field is
                // passed as the third-party token; for example, a saved type "wechat" becomes
                // oauthLogin("wechat", storedPassword).
                if (mSelectAccountInfo != null && mSelectAccountInfo.getType().length() > 0 && !mSelectAccountInfo.getType().equals(Constants.LOGINTYPE_) && !"8".equals(ConfigManager.getLoginWay())) {
                    System.out.println("LoginFragment===onClick==thirdPartyUId==" + mSelectAccountInfo.getThirdPartyUId());
                    oauthLogin(mSelectAccountInfo.getType(), mSelectAccountInfo.getPassword());
                } else {
                    login();
                }

            }
        } else if (v.getId() == getResId("button_quickLogin")) {
            UiUtils.isViewCanClick(mButtonQuickLogin, false);
            if (!mNeedPassword && mSelectedTempAccount) {
                quickLoginOrRegister();
            } else {
                quickLoginOrRegister();
            }
        } else if (v.getId() == getResId("button_regist")) {
            UiUtils.isViewCanClick(mButtonRegister, false);
            mChangeListener.onChangeFragment(2, 1);
        } else if (v.getId() == getResId("button_forget_password")) {
            UiUtils.isViewCanClick(mButtonForgetPassword, false);
            showChangePasswordView();
        } else if (v.getId() == getResId("button_login_close")) {
            // When the extra is exactly "oauthBind", closing switches fragments. Otherwise the SDK
            // listener is told the login was cancelled and the activity finishes.
            if (oauthBind != null && oauthBind.equals("oauthBind")) {
                mChangeListener.onChangeFragment(4, 1);
            } else {
                SDKApi.getLoginListener().onLoginCanceled();
                ((Activity) mContext).finish();
            }
        }

        // This loop runs after the if-chain for every click. At most one plugin button id matches
        // the clicked view.
        for (String sdkName : loginSdkNames) {
            int thirdPartyButtonId = getResId("button_" + sdkName);
            if (v.getId() == thirdPartyButtonId) {
                // The flag set here is cleared again in onLoginSuccess.
                if (LoginManager.hasAccount()) {
                    SDKApi.setThirdLoginClicked(true);
                }
                // A fast second tap breaks out before any request starts, so only the first tap
                // launches a plugin login.
                if (UiUtils.isFastDoubleClick()) {
                    break;
                }
                // mSdkName and mCurrentIconId are what onResult uses to tell which plugin
                // answered.
                this.mSdkName = sdkName;
                System.out.println("==========================sdkName" + sdkName);
                mCurrentIconId = getResDrawableId("_sdk_" + sdkName);
                PluginManager.setSdkName(sdkName);
                Request request = Request.create();
                request.thirdPartyLogin(sdkName);
                UiUtils.showLoading(mContext);
            }
        }

    }

    @Override
    public void onResult(int retcode, String msg) {
        // The last clicked view is re-enabled whatever the result code is.
        UiUtils.isViewCanClick(mView, true);
        switch (retcode) {
            case 0:
                // These flags tell the later steps that a fresh plugin login just happened.
                // saveOrChangeNickName then takes the plugin user name, and oauthLogin takes the
                // plugin uid and refresh token.
                isChangeAccount = false;
                isOauthNew = true;
                LoginManager.setOauthNew(true);
                // The type falls back in order: mSdkName, then the type registered for the icon
                // id, then "wechat". For example, an empty mSdkName with an icon id that yields
                // null ends as "wechat".
                if (mSdkName == null) {
                    mSdkName = "";
                }
                if (mSdkName.length() <= 0) {
                    mSdkName = PluginManager.getSdkTypeByIconId(mCurrentIconId);
                }
                if (mSdkName == null) {
                    mSdkName = "";
                }
                if (mSdkName.length() <= 0) {
                    mSdkName = "wechat";
                }
                userInfo = PluginManager.getUId(mSdkName);
                Log.e("xyh", "mSdkName:" + mSdkName);
                Log.e("xyh", "userInfo:" + userInfo);

                // When bind mode is active, the code first checks whether the plugin account is
                // registered before binding. Otherwise it logs in with the plugin session id as
                // the token.
                if (oauthBind != null && oauthBind.length() > 0) {
                    oauthInfo(mSdkName, PluginManager.getSessionID(), userInfo);
                } else {
                    oauthLogin(mSdkName, PluginManager.getSessionID());
                }
                break;
            // Code 5 leaves the loading indicator up. Any other nonzero code dismisses it.
            case 5:
                break;
            default:
                System.out.println("----------------------------loginLogin");
                UiUtils.dismissLoading(mContext);

                break;
        }
    }

    private void oauthLogin(String loginType, String token) {
        // Only the "wechat" type tries the refresh-token path; every other type goes straight to
        // oauthLogin2 with the given token. For "wechat", the uid comes from the plugin after a
        // fresh login or else from the last saved account. The refresh token comes from storage by
        // uid, or from the plugin when isRefreshNew is set or nothing is stored.
        System.out.println("oauthLogin:" + loginType);
        System.out.println("token:" + (token != null && token.length() > 0));
        AccountInfo mLastAccountInfo = getLastAccountInfo();
        if (mLastAccountInfo != null) {
            System.out.println("========LoginFragment=========thirdPartyUId====111==" + mLastAccountInfo.getThirdPartyUId());
        }
        // Consumed once: the uid is read from the plugin, and the next refresh-token lookup
        // prefers the plugin's token.
        if (isOauthNew) {
            System.out.println("======LoginFragment==============isOauthNew");
            isOauthNew = false;
            isRefreshNew = true;
            thirdPartyUId = PluginManager.getUId(loginType);
        }
        System.out.println("========LoginFragment=========thirdPartyUId==222====" + thirdPartyUId);
        if ("wechat".equals(loginType)) {
            if (thirdPartyUId == null || thirdPartyUId.length() <= 0) {
                thirdPartyUId = mLastAccountInfo != null ? mLastAccountInfo.getThirdPartyUId() : thirdPartyUId;
                System.out.println("========LoginFragment=========thirdPartyUId======" + thirdPartyUId);
                // With no uid from either source, the method logs and returns without sending any
                // request.
                if (thirdPartyUId == null || thirdPartyUId.length() <= 0) {
                    Log.e("LoginFragment", "login type is " + loginType + ",thirdPartyUId must has a value");
                    return;
                }
            }
            System.out.println("LoginFragment===isTokenInvalid");
            if (thirdPartyUId != null && thirdPartyUId.length() > 0) {
                HashMap<String, String> infos = new HashMap<>();
                infos.put("loginType", loginType);
                String refreshToken = LoginManager.getRefreshToken(thirdPartyUId);
                if (isRefreshNew) {
                    isRefreshNew = false;
                    refreshToken = PluginManager.getRefreshToken();
                }
                System.out.println("LoginFragment===thirdPartyUId====##==" + thirdPartyUId);
                System.out.println("LoginFragment===refreshToken==qwe==##==" + (refreshToken != null && refreshToken.length() > 0));
                if (refreshToken == null || refreshToken.length() <= 0) {
                    refreshToken = PluginManager.getRefreshToken();
                    System.out.println("LoginFragment===refreshToken==123==##==" + (refreshToken != null && refreshToken.length() > 0));
                }
                // When a refresh token is available, a new access token is fetched on a background
                // thread before oauthLogin2 runs. Without one, the token passed in is used as it
                // is.
                if (refreshToken != null && refreshToken.length() > 0) {
                    System.out.println("thirdPartyUid==" + thirdPartyUId);
                    System.out.println("LoginManager.getRefreshToken(thirdPartyUid)==" + (refreshToken.length() > 0));
                    infos.put("refreshToken", refreshToken);
                    new OauthLoginAsyncTask().execute(infos);
                } else {
                    String thirdPartyToken = token;
                    Log.d("xyh", "oauthLogin--token1-->" + (token != null && token.length() > 0));
                    oauthLogin2(loginType, thirdPartyToken);
                }
            } else {
                String thirdPartyToken = token;
                Log.d("xyh", "oauthLogin--token2-->" + (token != null && token.length() > 0));
                Log.d("xyh", "oauthLogin--loginType2-->" + loginType);
                oauthLogin2(loginType, thirdPartyToken);
            }
        } else {
            String thirdPartyToken = token;
            Log.d("xyh", "oauthLogin--token2-->" + (token != null && token.length() > 0));
            Log.d("xyh", "oauthLogin--loginType2-->" + loginType);
            oauthLogin2(loginType, thirdPartyToken);
        }
    }

    private void saveOrChangeNickName(String loginType, String account, String uID) {
        // Only plugin login types are handled; any other type leaves the saved nicknames
        // untouched.
        List<String> thirdPartyLoginTypes = PluginManager.getThirdPartyLoginType();
        if (thirdPartyLoginTypes.contains(loginType)) {
            if (!isChangeAccount) {
                name = PluginManager.getUserName();
            }
            // An existing nickname is overwritten only when the new name is non-empty and differs
            // from it. For example, old "A" and name "B" saves "B", while an empty name keeps "A".
            if (LoginManager.getNickName(uID) != null) {
                String oldName = LoginManager.getNickName(uID);
                if (name == null || name.length() <= 0) {
                } else if (oldName.equals(name)) {
                } else {
                    Keeper.save(uID, name);
                    PluginManager.saveSession(uID);
                }
            }
            // A uid that differs from the recent account's name, right after a fresh plugin login,
            // gets the name and session saved. isChangeAccount is then set back so that later
            // calls skip the plugin name.
            if (!account.equals(uID) && !isChangeAccount) {
                Keeper.save(uID, name);
                PluginManager.saveSession(uID);
                isChangeAccount = true;
            }
        }
    }

    private String getLoginType() {
        return PluginManager.getSdkTypeByIconId(mCurrentIconId);
    }

    public void login() {
        System.out.println("LoginFragment==login=========1");
        mUser = mEditText_user.getText().toString();
        // userInfos maps the displayed name to the real account name. When there is a mapping, the
        // real name is the one sent to the server.
        String thirdAccount = userInfos.get(mUser);
        if (thirdAccount != null && thirdAccount.length() > 0) {
            mUser = thirdAccount;
        }
        // The password comes from the field, or from storage when the account was picked from the
        // saved list.
        if (mNeedPassword) {
            mPassword = mEditText_password.getText().toString();
        } else {
            mPassword = LoginManager.getPasswordByAccount(mUser);
        }
        // Validation failures re-enable the button and return before the loading indicator is
        // shown.
        if (!Utils.checkUserValid(mContext, mUser)) {
            UiUtils.isViewCanClick(mButtonLogin, true);
            return;
        }
        if (!Utils.checkPasswordValid(mContext, mPassword)) {
            UiUtils.isViewCanClick(mButtonLogin, true);
            return;
        }

        UiUtils.showLoading(mContext);

        // On success the account login type is recorded and onLoginSuccess finishes the activity.
        // On failure the error is shown and the button re-enabled. The loading indicator is
        // dismissed in both cases.
        Request.create().login2(mUser, mPassword, new Request.RequestCallback2() {
            @Override
            public void onResponse(int retCode, Bundle bundle) {
                Log.d(TAG, "receive code:" + retCode);
                if (retCode != 0) {
                    UiUtils.showNetError(mContext, retCode);
                    UiUtils.isViewCanClick(mButtonLogin, true);
                } else {
                    SDKApi.setLoginType(Constants.LOGINTYPE_);
                    System.out.println("LoginFragment==login===loginSuccess");
                    onLoginSuccess(bundle.getString("userId"), bundle.getString("token"));
                }
                UiUtils.dismissLoading(mContext);
            }
        });
    }

    public void quickLogin() {

        UiUtils.showLoading(mContext);

        Request.create().quickLogin2(new Request.RequestCallback2() {
            @Override
            public void onResponse(int retCode, Bundle bundle) {

                Log.d(TAG, "quickLogin2 receive code:" + retCode);
                Log.d(TAG, "quickLogin2 bundle:" + (bundle != null ? bundle.keySet() : null));

                if (retCode != 0) {
                    UiUtils.showNetError(mContext, retCode);
                    UiUtils.isViewCanClick(mButtonLogin, true);
                    UiUtils.isViewCanClick(mButtonQuickLogin, true);
                } else {
                    // The bind setting decides which response key becomes mBindAccount:
                    // "userAccount" when it is "yes", "Account" otherwise.
                    if (PluginManager.isNeedBindQuickLoginAccount().equals("yes")) {
                        mBindAccount = bundle.getString("userAccount");
                    } else {
                        mBindAccount = bundle.getString("Account");
                    }
                    String userAccount = bundle.getString("userAccount");
                    String Account = bundle.getString("Account");
                    Log.d(TAG, "(quickLogin)userAccount:" + userAccount);
                    Log.d(TAG, "(quickLogin)Account:" + Account);

                    String userId = bundle.getString("userId");
                    String token = bundle.getString("token");

                    // The quick account info is stored before the branch below, so the fragment
                    // shown next can read it.
                    Map<String, String> infos = new HashMap();
                    infos.put("account", mBindAccount);
                    infos.put("userId", userId);
                    infos.put("token", token);
                    QuickRegisterUtils.setQAccountInfo(infos);

                    Log.d(TAG, "mBindAccount:" + mBindAccount);

                    Log.d(TAG, "==================quickLogin=================");
                    int userSdkCount = PluginManager.getUserSdkCount();
                    Log.d(TAG, "userSdkCount:" + userSdkCount);
                    // When binding is required and either a plugin is configured or Account is an
                    // empty (non-null) string, the bind fragment is shown and the activity stays
                    // open. For example, "yes" with 0 plugins and Account "" switches fragments,
                    // but a null Account falls through to the userId path.
                    if ((PluginManager.isNeedBindQuickLoginAccount().equals("yes")) && (userSdkCount > 0 || (Account != null && Account.length() <= 0))) {
                        mChangeListener.onChangeFragment(4, 1);
                    } else {
                        Log.d(TAG, "quick login  account:" + mBindAccount);
                        Log.d(TAG, "quick login  userId:" + bundle.getString("userId"));
                        // A non-empty Account logs in with its stored password. Otherwise the
                        // userId and token from the response are used.
                        if (Account != null && Account.length() > 0) {
                            onQuickLoginSuccess(Account, LoginManager.getPasswordByAccount(Account), bundle);
                        } else {
                            onQuickLoginSuccess(bundle.getString("userId"), bundle.getString("token"), Constants.LOGINTYPE_);
                        }

                    }
                }
                UiUtils.dismissLoading(mContext);
            }
        });
    }

    private void onLoginSuccess(String uid, String token) {
        onLoginSuccess(uid, "", Constants.LOGINTYPE_, token);
    }

    private void onLoginSuccess(String uid, String thirdPartyToken, String type, String token) {
        // Plugin logins send "<analytics name> login". They also send the first-time and Register
        // events when the uid is not among the saved account names. Account logins send plain
        // "login".
        Hashtable<String, Object> datas = getLoginUId(uid);
        if (!Constants.LOGINTYPE_.equals(type)) {

            String str = type.substring(0, 1).toUpperCase() + type.substring(1, type.length());
            System.out.println("onLoginSuccess  str:" + str);
            SDKApi.analytics(PluginManager.getLoginAnalyticsByName(type) + " login", datas);
            if (isNewAccount(uid)) {
                SDKApi.analytics("1st-time " + PluginManager.getLoginAnalyticsByName(type) + " login", datas);
                SDKApi.analytics("Register");
            }
        } else {
            SDKApi.analytics("login", datas);
        }
        // A non-empty mBindAccount means a temp account is being upgraded, so it is replaced with
        // the typed credentials instead of being saved as a new account.
        if (mBindAccount != null && mBindAccount.length() > 0) {
            LoginManager.replaceTempAccount(mUser, mPassword);
        } else {
            if (!Constants.LOGINTYPE_.equals(type)) {
                System.out.println("onLoginSuccess=============type111====" + type);
                if (thirdPartyUId != null && thirdPartyUId.length() > 0) {
                    System.out.println("LoginFragment==thirdPartyUId=" + thirdPartyUId);
                    String refreshToken = PluginManager.getRefreshToken();
                    System.out.println("LoginFragment==refreshToken=" + (refreshToken != null && refreshToken.length() > 0));
                    if (refreshToken != null && refreshToken.length() > 0) {
                        System.out.println("LoginFragment==refreshToken22=" + (refreshToken.length() > 0));
                        System.out.println("LoginFragment==thirdPartyUId22=" + thirdPartyUId);
                        // The refresh token is stored under the third-party uid, where oauthLogin
                        // looks it up the next time through LoginManager.getRefreshToken.
                        LoginManager.saveRefreshToken(thirdPartyUId, refreshToken);
                    }
                }

                LoginManager.saveThirdpartyAccount(uid, thirdPartyToken, type, thirdPartyUId);

                if (ConfigManager.isNeedAccountAndType()) {
                    PluginManager.setRecentAccount(Keeper.getRecentAccount().getAccount());
                    PluginManager.setRecentAccountType(Keeper.getRecentAccount().getType());
                }

            } else {
                System.out.println("onLoginSuccess=============type222====" + type);
                System.out.println("onLoginSuccess=============mUser222====" + mUser);
                LoginManager.saveAccount(mUser, mPassword, type);
            }
        }
        // The session state is recorded in LoginManager before its onLoginSuccess is called.
        LoginManager.setLoginType(type);
        LoginManager.setUserAccount(mUser);
        if (mEditText_user != null) {
            LoginManager.setEditAccount(mEditText_user.getText().toString());
        }
        LoginManager.isCreateAccount(false);
        LoginManager.onLoginSuccess(mContext, uid, token);

        // For plugin logins the success message shows the plugin name, else the stored nickname,
        // else the uid.
        if (!Constants.LOGINTYPE_.equals(type)) {
            mUser = uid;
            String nickName;
            if (name != null && name.length() > 0) {
                nickName = name;
            } else {
                nickName = LoginManager.getNickName(mUser);
            }
            if (nickName == null || nickName.length() <= 0) {
            } else {
                mUser = nickName;
            }
        }
        SDKApi.setThirdLoginClicked(false);
        UiUtils.showLoginSuccess(mContext, mUser);
        ((Activity) (mContext)).finish();
    }

    private void onQuickLoginSuccess(String Account, String Password, Bundle bundle) {
        // The new-account check uses mBindAccount, not the Account argument.
        if (isNewAccount(mBindAccount)) {
            SDKApi.analytics("1st-time Quick login");
            SDKApi.analytics("Register");
        }
        Log.d(TAG, "(onQuickLoginSuccess)Password:" + (Password != null && Password.length() > 0));
        // The account is saved as a temp account with its stored password. The userId and token
        // for the session come from the response bundle.
        LoginManager.saveTempAccount(Account, Password);
        LoginManager.setLoginType(Constants.LOGINTYPE_);
        LoginManager.setUserAccount(Account);
        LoginManager.isCreateAccount(false);
        String userId = bundle.getString("userId");
        String token = bundle.getString("token");
        LoginManager.onLoginSuccess(mContext, userId, token);
        SDKApi.analytics("Quick login", getLoginUId(userId));

        UiUtils.showLoginSuccess(mContext, Account);

        ((Activity) (mContext)).finish();
    }

    private void onQuickLoginSuccess(String userId, String token, String type) {
        // The display name is the "_temp_account" string followed by the userId.
        mUser = mContext.getString(UiUtils.getResourceId(mContext, "string", "_temp_account")) + userId;
        System.out.println("LoginFragment.onQuickLoginSuccess()==mBindAccount==" + mBindAccount);
        if (isNewAccount(mBindAccount)) {

            SDKApi.analytics("1st-time Quick login");
            SDKApi.analytics("Register");
        }
        // In bind mode the display name is saved as the account and mBindAccount in its password
        // slot. Otherwise mBindAccount fills both.
        if (PluginManager.isNeedBindQuickLoginAccount().equals("yes")) {
            LoginManager.saveTempAccount(mUser, mBindAccount);
        } else {
            LoginManager.saveTempAccount(mBindAccount, mBindAccount);
        }
        LoginManager.setLoginType(type);
        LoginManager.setUserAccount(mBindAccount);
        LoginManager.isCreateAccount(false);
        LoginManager.onLoginSuccess(mContext, userId, token);
        SDKApi.analytics("Quick login", getLoginUId(userId));
        // The name shown is the typed quick user when present; otherwise it is the display name in
        // bind mode or mBindAccount.
        if (mQuickUser != null && mQuickUser.length() > 0) {
            Log.d(TAG, "mQuickUser is not null");
            UiUtils.showLoginSuccess(mContext, mQuickUser);
        } else {
            if (PluginManager.isNeedBindQuickLoginAccount().equals("yes")) {
                Log.d(TAG, "need bind account show login success yes");
                UiUtils.showLoginSuccess(mContext, mUser);
            } else {
                Log.d(TAG, "not need bind account show login success no");
                UiUtils.showLoginSuccess(mContext, mBindAccount);
            }
        }
        ((Activity) (mContext)).finish();
    }

    public void quickRegister() {
        UiUtils.showLoading(mContext);

        // A response with a non-empty password means a new account was created. Its credentials
        // are kept for display and the flow moves to another fragment without finishing. An empty
        // or missing password falls back to quickLogin.
        Request.create().quickRegister(new Request.RequestCallback2() {
            @Override
            public void onResponse(int retCode, Bundle bundle) {
                Log.d(TAG, "quickRegister receive code:" + retCode);
                Log.d(TAG, "quickRegister bundle:" + (bundle != null ? bundle.keySet() : null));
                if (retCode != 0) {
                    UiUtils.showNetError(mContext, retCode);
                    UiUtils.dismissLoading(mContext);
                    UiUtils.isViewCanClick(mButtonLogin, true);
                    UiUtils.isViewCanClick(mButtonQuickLogin, true);
                } else {
                    mBindAccount = bundle.getString("Account");
                    mBindPassword = bundle.getString("Password");
                    SDKApi.setLoginType(Constants.LOGINTYPE_);
                    if (mBindPassword != null && mBindPassword.length() > 0) {
                        mUid = bundle.getString("userId");
                        mToken = bundle.getString("token");
                        Log.d(TAG, "quick login  account:" + mBindAccount);

                        SDKApi.setToken(bundle.getString("token"));

                        Map<String, String> infos = new HashMap();
                        infos.put("account", mBindAccount);
                        infos.put("password", mBindPassword);
                        QuickRegisterUtils.setQAccountInfo(infos);
                        LoginManager.isCreateAccount(true);

                        // 有存储权限时，把账号密码保存到相册中
                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            QuickRegisterUtils.saveStrsToPhotoAlbum(mBindAccount, mBindPassword);
                        }
                        SDKApi.analytics("quick register");

                        UiUtils.dismissLoading(mContext);
                        mChangeListener.onChangeFragment(5, 1);
                    } else {
                        LoginManager.isCreateAccount(false);
                        quickLogin();
                    }
                }
            }
        });

    }

    /**
     * Exchanges a stored refresh token for an access token. The PluginManager call runs off the UI
     * thread, and the result is handled back on the UI thread in onPostExecute.
     */
    private class OauthLoginAsyncTask extends AsyncTask<HashMap<String, String>, Void, Void> {
        private String mLoginType = "";
        private String mThirdPartyToken = "";
        private String mErrCode = "";

        @Override
        protected Void doInBackground(HashMap<String, String>... params) {
            System.out.println("params[0]===" + params[0].keySet());
            HashMap<String, String> infos = params[0];
            String refreshToken = infos.get("refreshToken");
            mLoginType = infos.get("loginType");
            Hashtable<String, String> refreshInfo = PluginManager.toRefreshToken(refreshToken, mLoginType);
            mErrCode = refreshInfo.get("errcode");
            mThirdPartyToken = refreshInfo.get("accessToken");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            System.out.println("OauthLoginAsyncTask==onPostExecute===mLoginType==" + mLoginType);
            System.out.println("OauthLoginAsyncTask==onPostExecute===mThirdPartyToken==" + (mThirdPartyToken != null && mThirdPartyToken.length() > 0));
            System.out.println("OauthLoginAsyncTask==onPostExecute===mErrCode==" + mErrCode);
            // Errcode "0" logs in with the new access token. Any other code reloads the plugins
            // and starts a fresh plugin login, whose result arrives in onResult.
            if (mErrCode.equals("0")) {
                System.out.println("OauthLoginAsyncTask==LoginFragment=====oauthLogin====if");
                if (isOauthFromThirdPartyLogin) {
                    isOauthFromThirdPartyLogin = false;
                    isOauthNew = true;
                }
                oauthLogin2(mLoginType, mThirdPartyToken);
            } else {
                System.out.println("OauthLoginAsyncTask==LoginFragment=====oauthLogin====else");
                PluginManager.loadUserPlugins(getActivity());
                PluginManager.setSdkName(mLoginType);
                Request request = Request.create();
                isOauthFromThirdPartyLogin = true;
                request.thirdPartyLogin(mLoginType);
                UiUtils.showLoading(mContext);
            }
        }
    }


    private void showChangePasswordView() {
        mDialog = new CustomDialog(mContext, 0);
        String account = mEditText_user.getText().toString();
        // The account is prefilled in the help dialog only when a password is stored for the typed
        // name.
        String pwd = LoginManager.getPasswordByAccount(account);
        if (pwd != null) {
            mDialog.setAccount(account);
        }
        mDialog.setTitle(getResString("_find_password_help"));
        String content = PluginManager.getConfigInfo().get("forgetPasswordHelp");
        if (content != null) {
            // The two-character sequence backslash-c in the configured help text becomes a line
            // break, so "a\cb" shows "a" and "b" on separate lines.
            content = content.replace("\\c", "\n");
            System.out.println("content===" + content);
            mDialog.setContentText(content);
        }
        mDialog.show();

        // The forgot-password button is re-enabled at once, because the dialog itself sends no
        // request.
        UiUtils.isViewCanClick(mButtonForgetPassword, true);
    }


    public void showAlreadyBindAccount() {

        CustomDialog dialog = new CustomDialog(mContext, 1);
        dialog.setTitle(getResString("_account_rebind"));
        String content = getResString("_already_bind");
        // mBindAccount is formatted into the "_already_bind" text.
        content = String.format(content, mBindAccount);
        dialog.setContentText(content);
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming switches to password entry for the bound account and turns off
                // temp-account login.
                setNeedPassword(true);

                mEditText_user.setText(mBindAccount);
                mSelectedTempAccount = false;
                mTextView_warning.setVisibility(View.INVISIBLE);

                LoginManager.disableTempAccount();
            }
        });
        dialog.show();

    }

    public void showRepeatBindRemind() {

        CustomDialog dialog = new CustomDialog(mContext, 1);
        dialog.setTitle(getResString("_account_rebind"));
        String content = getResString("_repeat_bind_remind");
        if (PluginManager.isNeedBindQuickLoginAccount().equals("yes")) {
        }
        // mBindAccount is formatted into the reminder text.
        content = String.format(content, mBindAccount);
        dialog.setContentText(content);

        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult, resultCode:" + resultCode);
        // Result code 1002 must carry a "username" extra. The help dialog is closed, the input
        // view restored and the name filled in, and a non-empty name arms the direct login on the
        // next click.
        if (resultCode == 1002) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            String username = data.getExtras().getString("username");
            System.out.println("u===" + username);
            gotoInputUserView();
            mEditText_user.setText(username);
            if (username != null && username.length() > 0) {
                isChangePassword = true;
                isSelectAccount = false;
            }
        }

        // Every result is forwarded to the plugins, so plugin logins that run through another
        // activity receive their results.
        PluginManager.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);

    }

    private void oauthLogin2(final String loginType, final String thirdPartyToken) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Request.create().oauthLogin(loginType, thirdPartyToken, new Request.RequestCallback2() {

                    @Override
                    public void onResponse(int retCode, Bundle bundle) {

                        Log.d(TAG, "oauthLogin receive code:" + retCode);

                        if (retCode != 0) {
                            if (mButtonLogin != null) {
                                UiUtils.isViewCanClick(mButtonLogin, true);
                            }
                            ErrorInfo errorInfo = new ErrorInfo(retCode, "login fail");
                            // 1000 retries through the third-party SDK once; a second one fails
                            if (errorInfo.getCode() == 1000 && !isOauthLoginedAgain) {
                                // The retry repeats the same setup a plugin button click does, so
                                // its outcome comes back through onResult.
                                isOauthLoginedAgain = true;
                                mSdkName = loginType;
                                System.out.println("==========================sdkName" + loginType);
                                mCurrentIconId = getResDrawableId("_sdk_" + loginType);
                                PluginManager.setSdkName(loginType);
                                Request request = Request.create();
                                request.thirdPartyLogin(loginType);
                            } else {
                                UiUtils.showNetError(mContext, retCode);
                                SDKApi.getLoginListener().onLoginFailed(errorInfo);
                            }
                        } else {
                            // The recent account's name is passed along so that
                            // saveOrChangeNickName can tell whether this uid is a different
                            // account.
                            String account = "";
                            if (LoginManager.getRecentAccount() != null) {
                                account = LoginManager.getRecentAccount().getAccount();
                            }
                            String uID = bundle.getString("userId");

                            saveOrChangeNickName(loginType, account, uID);

                            String token = bundle.getString("token");
                            onLoginSuccess(uID, thirdPartyToken, loginType, token);
                        }

                        UiUtils.dismissLoading(mContext);
                    }
                });
            }
        });


    }

    private void sdkLogin(String userId, String thirdPartyToken, final String type) {
        // A successful SDK login is followed by a bind, with the returned token passed on as the
        // third-party token.
        Request.create().SDKLogin(userId, thirdPartyToken, type, new Request.RequestCallback2() {
            @Override
            public void onResponse(int retCode, Bundle bundle) {
                Log.d(TAG, "sdkLogin receive code:" + retCode);
                Log.d(TAG, "sdkLogin bundle:" + (bundle != null ? bundle.keySet() : null));
                if (retCode != 0) {
                    UiUtils.showNetError(mContext, retCode);
                    if (mButtonLogin != null) {
                        UiUtils.isViewCanClick(mButtonLogin, true);
                    }
                    ErrorInfo errorInfo = new ErrorInfo(retCode, "login fail");
                    SDKApi.getLoginListener().onLoginFailed(errorInfo);
                } else {
                    String account = "";
                    if (LoginManager.getRecentAccount() != null) {
                        account = LoginManager.getRecentAccount().getAccount();
                    }
                    String uID = bundle.getString("userId");
                    saveOrChangeNickName(type, account, uID);
                    String token = bundle.getString("token");
                    bundle.getString("userAccount");
                    oauthBind(uID, type, token);
                }
            }
        });
    }

    // 已经注册，没有绑定，绑定即可
    private void oauthBind(String userId, final String type, final String thirdPartyToken) {
        // Binds the third-party account to userId. A duplicate bind only shows the reminder dialog
        // and reports no failure. Success logs in through onLoginSuccess and then shows a toast.
        Request.create().oauthBind(userId, type, thirdPartyToken, new Request.RequestCallback2() {
            @Override
            public void onResponse(int retCode, Bundle bundle) {
                Log.d(TAG, "oauthBind receive code:" + retCode);
                Log.d(TAG, "oauthBind bundle:" + (bundle != null ? bundle.keySet() : null));
                if (retCode == EC.XA_DUPLICATE_BIND) {
                    // 该oauth已经被绑定过了，不能重复绑定
                    showRepeatBindRemind();
                } else if (retCode != 0) {
                    UiUtils.showNetError(mContext, retCode);
                    if (mButtonLogin != null) {
                        UiUtils.isViewCanClick(mButtonLogin, true);
                    }
                    SDKApi.getLoginListener().onLoginFailed(new ErrorInfo(retCode, "login fail"));
                } else {
                    String account = "";
                    if (LoginManager.getRecentAccount() != null) {
                        account = LoginManager.getRecentAccount().getAccount();
                    }
                    String uID = bundle.getString("userId");
                    saveOrChangeNickName(type, account, uID);
                    String token = bundle.getString("token");
                    bundle.getString("userAccount");
                    onLoginSuccess(uID, thirdPartyToken, type, token);
                    String bindSuccessText = mContext.getString(UiUtils.getResStringId(mContext, "_bind_success"));
                    Toast.makeText(mContext, bindSuccessText, Toast.LENGTH_SHORT).show();
                }
                UiUtils.dismissLoading(mContext);
            }
        });
    }

    // 检查是否注册过
    private void oauthInfo(final String type, final String thirdPartyToken, final String userId) {
        // Asks the server whether the device and this oauth account are registered. An
        // unregistered device only logs. A registered oauth account gets the reminder dialog, and
        // otherwise the account is bound using the plugin uid given as userId.
        Request.create().oauthInfo(type, thirdPartyToken, new Request.RequestCallback2() {
            @Override
            public void onResponse(int retCode, Bundle bundle) {
                Log.d(TAG, "oauthInfo receive code:" + retCode);
                Log.d(TAG, "oauthInfo bundle:" + (bundle != null ? bundle.keySet() : null));
                if (retCode != 0) {
                    UiUtils.showNetError(mContext, retCode);
                    if (mButtonLogin != null) {
                        UiUtils.isViewCanClick(mButtonLogin, true);
                    }
                    ErrorInfo errorInfo = new ErrorInfo(retCode, "login fail");
                    SDKApi.getLoginListener().onLoginFailed(errorInfo);
                } else {
                    boolean is_register_device = bundle.getBoolean("is_register_device");
                    boolean is_register_oauth = bundle.getBoolean("is_register_oauth");
                    if (is_register_device == false) {
                        Log.e(TAG, "is_register_device:1006");
                    } else {
                        if (is_register_oauth == true) {
                            // 已经注册，弹框提示用户注册过了
                            showRepeatBindRemind();
                        } else {
                            // 已经注册，没有绑定，绑定即可
                            oauthBind(userId, type, thirdPartyToken);
                        }
                    }
                }
                UiUtils.dismissLoading(mContext);
            }
        });
    }

    private void quickLoginOrRegister() {
        // "yes" logs in to an existing quick account. Any other value registers a new one, and
        // quickRegister may itself fall back to quickLogin.
        if (PluginManager.isNeedBindQuickLoginAccount().equals("yes")) {
            quickLogin();
        } else {
            quickRegister();
        }
    }

    private boolean isNewAccount(String account) {
        // Scans the saved account names. A match returns false, and a null account never matches,
        // so it counts as new. For example, names ["a","b"] with "b" return false.
        List<String> account_names = Keeper.getAllAccountNames();
        for (String accountName : account_names) {
            System.out.println("accountName:" + accountName);
            if (accountName.equals(account)) {
                return false;
            }
        }
        return true;
    }
}
