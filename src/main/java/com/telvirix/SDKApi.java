/*
 * Static entry point that a game calls for one-time setup, login, role reporting, payment,
 * sharing, analytics and activity lifecycle forwarding, with every piece of state held in static
 * fields shared by all callers. Setup queries the channel configuration asynchronously and records
 * device and version data; login, quickLogin and pay refuse to proceed with SDK_NO_INIT when no
 * AppInfo has been stored, so an init overload must run first. Login is routed by the configured
 * login way to an activity, a third-party flow or a two-stage quick register and login request.
 * Payment is routed by the local-pay flag and the configured pay way to one of three paths.
 * Unconsumed store purchases are drained through queryPaynoStatus, which commits each receipt and
 * keeps a local record until the server accepts it.
 */
package com.telvirix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.telvirix.bean.AppInfo;
import com.telvirix.bean.ChannelManager;
import com.telvirix.bean.Device;
import com.telvirix.bean.Keeper;
import com.telvirix.bean.LoginManager;
import com.telvirix.bean.PayKeeper;
import com.telvirix.bean.PayProductExtendInfo;
import com.telvirix.bean.ProductInfo;
import com.telvirix.bean.ProductManager;
import com.telvirix.bean.ShareDialogModel;
import com.telvirix.bean.StartKeeper;
import com.telvirix.iap.NationalActivity;
import com.telvirix.iap.OverseaPay;
import com.telvirix.iap.OverseasPayActivity;
import com.telvirix.iap.PayActivity;
import com.telvirix.iap.PayManager;
import com.telvirix.iap.WPActivity;
import com.telvirix.login.LoginActivity;
import com.telvirix.login.OveaseasActivity;
import com.telvirix.login.ThirdPartyLogin;
import com.telvirix.proc.AppVersionInfo;
import com.telvirix.proc.DeviceInfo;
import com.telvirix.proc.EC;
import com.telvirix.req.MySocket;
import com.telvirix.req.Request;
import com.telvirix.share.GenereateModels;
import com.telvirix.share.ShareDialogAdapter;
import com.telvirix.tool.AdvertisingIdClient;
import com.telvirix.tool.QuickRegisterUtils;
import com.telvirix.tool.UiUtils;
import com.telvirix.tool.Utils;
import com.platform.plugin.AfterQueryNoConsumeListener;
import com.platform.plugin.ConfigManager;
import com.platform.plugin.PluginManager;
import com.platform.plugin.Proxy;
import com.platform.plugin.PurchaseData;
import com.platform.plugin.QueryNoListener;
import com.platform.plugin.SdkManager;
import com.platform.plugin.ShareResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so each field below has one copy for the whole process; a later context,
 * listener or role value replaces the earlier one for all callers.
 */
public class SDKApi {
    /**
     * Set by the two-argument init overloads and by login. Dialog, record-storage and
     * package-check code reads it, and the dialog code casts it to Activity, so there it must hold
     * an activity.
     */
    private static Context mContext;
    private static final String TAG = "Game";
    private static AppInfo mAppInfo;
    /**
     * Filled once by setDeviceInfo during the first init; later calls to setDeviceId do not
     * refresh it.
     */
    private static DeviceInfo mDeviceInfo = new DeviceInfo();
    /**
     * Filled by setVersionInfo during the first init, then changed in place by setLang and
     * setChannel.
     */
    private static AppVersionInfo mVersionInfo = new AppVersionInfo();
    /**
     * Becomes true as soon as the channel query is issued, not when it answers, so a second init
     * call before the response replays a still-null bundle to the callback.
     */
    private static boolean mInited = false;
    private static LoginListener mLoginListener;
    private static PayListener mPayListener;
    private static QueryNoListener mQueryNoListener;
    /**
     * Account and password returned by quick register; the password's presence decides which
     * quick-login stage finishes.
     */
    private static String mBindPassword;
    private static String mBindAccount;
    /**
     * Set only in the first quick-login stage; getUserId returns mUserId, which this flow does not
     * set.
     */
    private static String mUid;
    private static String mUserId;
    private static String mToken;

    /**
     * Login type reported by getLoginType; quickLogin resets it to the same default constant.
     */
    private static String mLoginType = Constants.LOGINTYPE_;
    private static String mPayType = "";
    /**
     * Role fields keep these empty or zero defaults until one of the submitRoleData overloads or
     * setCpInfo runs.
     */
    private static String cpRoleID = "";
    private static String cpGroupID = "";
    private static String cpRoleName = "";
    private static int cpLevel = 0;
    private static String cpGroupName = "";
    private static int cpRoleVip = 0;
    private static boolean isTestMode = false;
    private static String test_deviceId;
    /**
     * Replaced with a fresh instance on every init(Context, String, String) call, so any state it
     * held before is dropped.
     */
    private static ThirdPartyLogin thirdPartyLogin = new ThirdPartyLogin();
    /**
     * Set only by the four-argument init; with any other init, getChannelParams returns null.
     */
    private static Hashtable<String, String> mChannelParams;
    private static boolean mChannelInited;
    /**
     * Channel-config response bundle; stays null until the query's callback runs.
     */
    private static Bundle mInitBundle;
    private static InitCallback mInitCallback;
    private static boolean mClick = false;
    /**
     * Shared by initAnalytics and init so that PluginManager.init runs at most once, whichever of
     * the two is called first.
     */
    private static boolean isPluginInited = false;
    /**
     * Cleared by login() and set by the first role submission whose action contains "login", so
     * later login actions are not re-sent until the next login().
     */
    private static boolean mActionIsLogin = false;

    private static final int READ_PHONE_STATE_CODE = 1001;
    private static final int WRITE_EXTERNAL_STORAGE_CODE = 1002;
    private static final int READ_EXTERNAL_STORAGE_CODE = 1003;
    
    private static boolean isLocalPay;

    /**
     * Cached by login() and read later by onQuickLoginSuccess to decide whether the success
     * message is shown.
     */
    private static String loginWay;
    private static String mEntryServerIp;
    private static String mEntryServerPort;
    private static String mUserAccount;


    /**
     * Can run before init; it also starts the advertising id lookup, which init never does, and it
     * sets the flag that makes init skip its own PluginManager.init.
     */
    public static void initAnalytics(Context context) {
        if (!isPluginInited) {
            AdvertisingIdClient.initAdId(context);
            PluginManager.init(context);
            isPluginInited = true;
        }
    }
    /**
     * Does the one-time setup. Device.init must come before setDeviceInfo reads the Device
     * getters, and mAppInfo is assigned first because setVersionInfo parses its app id.
     */
    public static void init(final Context context, AppInfo appInfo) {
        if (!mInited) {
            mAppInfo = appInfo;
            StartKeeper.init(context);
            if (!isPluginInited) {
                isPluginInited = true;
                PluginManager.init(context);
            }
            Device.init(context);
            PluginManager.initAnalyticsSdksParams();
            setDeviceInfo();
            setVersionInfo();
            // Asynchronous: the install event, the init callback and OverseaPay initialisation all
            // wait for this response, so pay paths that use OverseaPay depend on it having
            // arrived.
            Request.create().queryChannelConfig(new Request.RequestCallback2() {
                public void onResponse(int retCode, Bundle bundle) {
                    mInitBundle = bundle;
                    // Saving false right after the event means "Install" is sent on the first
                    // start only, not on every launch.
                    if (StartKeeper.isFirstStart()) {
                        analytics("Install");
                        StartKeeper.save(false);
                    }
                    if (mInitCallback != null) {
                        mInitCallback.onInitSucceed(bundle);
                    }

                    OverseaPay.getInstance().init(context);
                }
            });
            mInited = true;
        } else {
            // Repeat calls only replay the stored bundle; the app info passed in here is ignored.
            if (mInitCallback != null) {
                mInitCallback.onInitSucceed(mInitBundle);
            }
        }
    }
    /**
     * Reads app id and key from SdkManager, so SdkManager.init must run before the getters; any
     * callback stored by an earlier call stays in place.
     */
    public static void init(Context context) {
        mContext = context;
        SdkManager.init(mContext);
        String appId = SdkManager.getAppId();
        String appKey = SdkManager.getAppKey();
        init(context, appId, appKey);
    }
    public static void init(Context context, InitCallback initCallback) {
        // The callback is stored before init starts the asynchronous query, so the response can
        // reach it.
        mInitCallback = initCallback;
        mContext = context;
        SdkManager.init(mContext);
        String appId = SdkManager.getAppId();
        String appKey = SdkManager.getAppKey();
        init(context, appId, appKey);
    }
    /**
     * Builds the AppInfo from the id and key. QueryPayResult is initialised before the core init,
     * and share plugins are loaded after it returns, which may be before the channel query
     * answers.
     */
    public static void init(Context context, String appId, String appKey) {
        AppInfo appInfo = new AppInfo();
        thirdPartyLogin = new ThirdPartyLogin();
        appInfo.setAppId(appId);
        appInfo.setAppKey(appKey);
        QueryPayResult.getInstance().init(context);
        init(context, appInfo);
        PluginManager.loadSharePlugins(context);
    }
    /**
     * cpInfo must not be null. A non-empty Api_Host entry is given to MySocket before init, so the
     * following requests use that host; a missing or empty one is only logged. This overload does
     * not assign mContext.
     */
    public static void init(Context context, String appId, String appKey, Hashtable<String, String> cpInfo) {
        mChannelParams = cpInfo;
        Log.d(TAG, "Game init begin!!!");
        String api_host = mChannelParams.get("Api_Host");
        Log.d(TAG, "api host:" + api_host);
        if (api_host != null && api_host.length() > 0) {
            MySocket.setHost(api_host);
        } else {
            Log.e(TAG, "Error! not set the api host!!!");
        }
        init(context, appId, appKey);
        Log.d(TAG, "Game init end!!!");
    }

    /**
     * Routes by ConfigManager's login way. "0", "6" and "8" open LoginActivity; "1" runs
     * third-party login; "2" runs quickLogin; "3", "4", "5" and "7" open OveaseasActivity. Any
     * other value, including null, starts nothing and never calls the listener.
     */
    public static void login(Context context, LoginListener listener) {
        mContext = context;
        // Clearing this lets the next role submission with a login action be sent again.
        mActionIsLogin = false;
        loginWay = ConfigManager.getLoginWay();
        // The constant is the receiver of equals, so a null login way fails each test instead of
        // throwing.
        if("0".equals(loginWay) || "6".equals(loginWay) || "8".equals(loginWay)) {
            Intent intent = new Intent();
            intent.putExtra("hasRegAndQReg",loginWay);
            // Only the activity branches check this here; the third-party branch passes the
            // possibly null AppInfo straight on.
            if (mAppInfo == null) {
                ErrorInfo errorInfo = new ErrorInfo(ErrorCode.SDK_NO_INIT,ErrorCode.SDK_NO_INIT_MSG);
                listener.onLoginFailed(errorInfo);
            } else {
                // The listener is stored before the activity starts so that the activity can fetch
                // it through getLoginListener.
                mLoginListener = listener;
                intent.setClass(context, LoginActivity.class);
                context.startActivity(intent);
            }
        } else if ("1".equals(loginWay)) {
            thirdPartyLogin(context, listener);
        } else if ("2".equals(loginWay)) {
            quickLogin(context, listener);
        }else if("3".equals(loginWay) || "4".equals(loginWay) || "5".equals(loginWay) || "7".equals(loginWay)) {
            Intent intent = new Intent();
            intent.putExtra("hasGoogle",loginWay);
            if (mAppInfo == null) {
                ErrorInfo errorInfo = new ErrorInfo(ErrorCode.SDK_NO_INIT,ErrorCode.SDK_NO_INIT_MSG);
                listener.onLoginFailed(errorInfo);
            } else {
                mLoginListener = listener;
                intent.setClass(context, OveaseasActivity.class);
                context.startActivity(intent);
            }
        }
    }
    /**
     * Uses the AppInfo and ThirdPartyLogin instance held at call time; both change when init runs
     * again.
     */
    public static void thirdPartyLogin(Context context,LoginListener listener) {
        thirdPartyLogin.thirdPartyLogin(mAppInfo, context, listener);
    }
    public static void thirdPartyLogin2(Context context,LoginListener listener,String logintype) {
        thirdPartyLogin.thirdPartyLogin(mAppInfo, context, listener, logintype);
    }

    /**
     * Two stages. quickRegister runs first; a non-empty password in its response means a new
     * account was created, and its credentials are saved. Otherwise a second quickLogin2 request
     * supplies the user id and token. On a non-zero code, the network error is shown and the
     * listener is not called.
     */
    public static void quickLogin(final Context context, final LoginListener listener) 
    {
        if (mAppInfo == null) {
            ErrorInfo errorInfo = new ErrorInfo(ErrorCode.SDK_NO_INIT,ErrorCode.SDK_NO_INIT_MSG);
            listener.onLoginFailed(errorInfo);
        } else {
            mLoginListener = listener;
            UiUtils.showLoading(context);
            Request.create().quickRegister(new Request.RequestCallback2(){
                @Override
                public void onResponse(int retCode, Bundle bundle) {
                    Log.d(TAG, "receive code:" + retCode);
                    // Any non-zero code ends the flow here after hiding the loading indicator.
                    if (retCode != 0) {
                        UiUtils.showNetError(context, retCode);
                        UiUtils.dismissLoading(context);
                    } else {
                        mBindAccount = bundle.getString("Account");
                        mBindPassword = bundle.getString("Password");
                        // A response with Password "abc" finishes in this branch; one with a null
                        // or empty password makes the second request.
                        if (mBindPassword != null && mBindPassword.length() > 0) {
                            mUid = bundle.getString("userId");
                            mToken = bundle.getString("token");
                            Log.d(TAG, "quick login  account:" + mBindAccount);
                            setToken(bundle.getString("token"));
                            setLoginType(Constants.LOGINTYPE_);
                            Map<String, String> infos = new HashMap<String, String>();
                            infos.put("account", mBindAccount);
                            infos.put("password", mBindPassword);
                            // Only this branch saves the generated account and password through
                            // QuickRegisterUtils.
                            QuickRegisterUtils.setQAccountInfo(infos);
                            onQuickLoginSuccess(context, mUid, mToken, Constants.LOGINTYPE_);
                            UiUtils.dismissLoading(context);
                        } else {
                            // The loading indicator is shown again for the second request; its
                            // callback hides it whatever the result.
                            UiUtils.showLoading(context);
                            Request.create().quickLogin2(new Request.RequestCallback2() {
                                @Override
                                public void onResponse(int retCode, Bundle bundle) {
                                    Log.d(TAG, "receive code:" + retCode);
                                    if (retCode != 0) {
                                        UiUtils.showNetError(context, retCode);
                                    } else {
                                        mBindAccount = bundle.getString("Account");
                                        Log.d(TAG, "quick login  account:" + mBindAccount);
                                        Log.d(TAG, "quick login  userId:" + bundle.getString("userId"));
                                        // In this branch only mBindAccount is updated; the user id
                                        // and token go straight to onQuickLoginSuccess without
                                        // being stored in mUid or mToken.
                                        onQuickLoginSuccess(context, bundle.getString("userId"), bundle.getString("token"), Constants.LOGINTYPE_);
                                    }
                                    UiUtils.dismissLoading(context);
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Records the login in LoginManager, using mBindAccount for both arguments of saveTempAccount,
     * then hands the user id and token to LoginManager.onLoginSuccess. It sends a "Quick login"
     * analytics event, shows the success message unless the cached login way is "3", and finishes
     * the context when it is an OveaseasActivity.
     */
    private static void onQuickLoginSuccess(Context context, String userId, String token,String type) {
        LoginManager.saveTempAccount(mBindAccount, mBindAccount);
        LoginManager.setLoginType(type);
        LoginManager.setUserAccount(mBindAccount);
        LoginManager.setLogined(true);
        LoginManager.onLoginSuccess(context, userId, token);
        Hashtable<String, Object> datas = new Hashtable<String, Object>();
        // Hashtable rejects null values, so a null user id makes put throw NullPointerException
        // here.
        datas.put("userId", userId);
        System.out.println("datas===" + datas);
        analytics("Quick login",datas);
        // This unbraced if guards only the next statement; the activity check below runs either
        // way.
        if(!"3".equals(loginWay))
        UiUtils.showLoginSuccess(context, mBindAccount);
        if (context instanceof OveaseasActivity)
            ((Activity)context).finish();
    }

    public static AppInfo getAppInfo() {
        return mAppInfo;
    }

    /**
     * Copies each Device value once; it must run after Device.init, which the first init arranges.
     */
    private static void setDeviceInfo() {
        mDeviceInfo.device_id = Device.getDeviceId();
        mDeviceInfo.locale = Device.getCountry();
        mDeviceInfo.language = Device.getLanguage();
        mDeviceInfo.model = Device.getModel();
        mDeviceInfo.os = Device.getOS();
        mDeviceInfo.imei = Device.getIMEI();
        mDeviceInfo.ip = Device.getIp();
        mDeviceInfo.mac = Device.getMac();
        mDeviceInfo.idfa = Device.getIdfa();
    }
    /**
     * Changes only Device's value; mDeviceInfo.device_id keeps the value copied during the first
     * init.
     */
    public static void setDeviceId(String deviceId) {
        Device.setDeviceId(deviceId);
    }
    public static DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    /**
     * Integer.parseInt throws NumberFormatException for a non-numeric or null app id; that happens
     * inside init before mInited is set. The language starts as "zh-cn" until setLang changes it.
     */
    private static void setVersionInfo() {
        mVersionInfo.app_id = Integer.parseInt(mAppInfo.getAppId());
        mVersionInfo.app_lang = "zh-cn";

        mVersionInfo.major_version = 1;
        mVersionInfo.minor_version = 1;
        mVersionInfo.revision_version = 1;
        mVersionInfo.channel = SdkManager.getChannel();
        // String.format writes "null" for a null getter result; channel "a" and activity "b" give
        // "ad_channel=a&ad_active=b".
        mVersionInfo.ext = String.format("ad_channel=%s&ad_active=%s",SdkManager.getAdChannel(),SdkManager.getAdActivity());
        Log.d(TAG,"channel:"+mVersionInfo.channel);
    }

    public static AppVersionInfo getVersionInfo() {
        return mVersionInfo;
    }
    /**
     * A fixed string that does not depend on the 1.1.1 version numbers stored in mVersionInfo.
     */
    public static String getVersion() {
        return "1.0.0";
    }
    public static void setUserId(String userId) {
        mUserId = userId;
    }

    public static String getUserId() {
        return mUserId;
    }
    public static void setToken(String token) {
        mToken = token;
    }
    public static String getToken() {
        return mToken;
    }
    public static LoginListener getLoginListener() {
        return mLoginListener;
    }
    public static void setLoginListener(LoginListener listener) {
        mLoginListener = listener;
    }

    /**
     * A listener must already be set through login or setLoginListener, or getLoginListener
     * returns null and this call throws NullPointerException. The listener receives null rather
     * than an info object.
     */
    public static void onLoginSuccess(String uid, String token) {
        mUserId = uid;
        mToken = token;
        getLoginListener().onLoginSucceed(null);
    }
    public static void setChannelInited(boolean b) {
        mChannelInited = b;
    }
    public static boolean isChannelInited() {
        Log.d(TAG, "is inited:" + mChannelInited);
        return mChannelInited;
    }
    /**
     * The same order string is given to both payment activities, whichever one will be used.
     */
    public static void setInnerOrder(String order) {
        PayActivity.setInnerOrder(order);
        OverseasPayActivity.setInnerOrder(order);
    }
    /**
     * The role fields are overwritten before the request, so they keep the new values even if the
     * server rejects them. Only a zero code sends the "submit role data" event; a null roleID
     * makes the Hashtable put in the callback throw.
     */
    public static void submitRoleData(final String roleID, String name, int level, String groupID, String groupName, int roleVip) {
        cpRoleID = roleID;
        cpGroupID = groupID;
        cpRoleName = name;
        cpLevel = level;
        cpGroupName = groupName;
        cpRoleVip = roleVip;
        Log.d(TAG, "sendRoleDataLogin begin");
        Request.create().sendRoleDataLogin(new Request.RequestCallback2()
        {
            public void onResponse(int retCode, Bundle bundle) {
                Log.d(TAG, "sendRoleDataLogin---retCode=" + retCode);
                if(retCode == 0){
                    Log.d(TAG, "submit role data successed");
                    Hashtable<String, Object> registerInfos = new Hashtable<String, Object>();
                    registerInfos.put("roleId", roleID);
                    analytics("submit role data",registerInfos);
                }
            }
        });
    }

    /**
     * Builds a modal dialog from resources looked up by name and cannot be dismissed by back or an
     * outside touch, so one of its two buttons must be pressed. The confirm button retries the
     * receipt commit for the role before closing. mContext must be an activity for the
     * window-manager cast.
     */
    private static void showCommitReceiptDialog(final String roleId){
        System.out.println("showCommitReceiptDialog");
        final Dialog alert;
        int mAlertStyleId = UiUtils.getResourceId(mContext,"style","_dialog");
        UiUtils.getResourceId(mContext,"layout", "_showexit");
        alert = new Dialog(mContext,mAlertStyleId);
        View view = alert.getLayoutInflater().inflate(UiUtils.getResourceId(mContext,"layout", "_showexit"), null);
        alert.setContentView(view);
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
        WindowManager.LayoutParams lp = alert.getWindow().getAttributes();
        WindowManager wm = ((Activity) mContext).getWindowManager();
        alert.getWindow().setGravity(Gravity.CENTER);
        Button mButtonExit = (Button)view.findViewById(UiUtils.getResourceId(mContext,"id", "button_exit_true"));
        Button mButtonExitCancel = (Button)view.findViewById(UiUtils.getResourceId(mContext,"id", "button_exit_false"));
        TextView mTextExitMsg = (TextView)view.findViewById(UiUtils.getResourceId(mContext, "id", "text_exit_msg"));
        mTextExitMsg.setText(mContext.getString(UiUtils.getResourceId(mContext, "string", "_webpay_exit_msg")));
        mButtonExit.setText(mContext.getString(UiUtils.getResourceId(mContext, "string", "_confirmexit")));
        mButtonExitCancel.setText(mContext.getString(UiUtils.getResourceId(mContext, "string", "_recharge")));

        mButtonExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryCommitReceipt(roleId);
                alert.dismiss();
            }
        });
        mButtonExitCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });
    }
    /**
     * Scans every stored purchase record. For each record whose cp_role_id matches and whose
     * receipt is non-empty, it runs a store-wide check, so two matching records with receipts
     * start two checks. Which check runs depends on SdkManager.getAgainstFakePay.
     */
    private static void retryCommitReceipt(String roleId) {
        List<HashMap<String, String>> records = ProductManager.loadAllRecords(mContext);
        for (HashMap<String, String> hashMap : records) {
            String cpRoleId = hashMap.get("cp_role_id");
            // The identity test makes two null ids match; otherwise a non-null stored id is
            // compared with equals.
            if(cpRoleId == roleId || (cpRoleId != null && cpRoleId.equals(roleId))){
                String receipt = hashMap.get("receipt");
                if (receipt != null && receipt.length() > 0) {
                    if (SdkManager.getAgainstFakePay()) {
                        ProductManager.checkUncommitReceipts(mContext);
                    } else {
                        ProductManager.checkUncommitRecords(mContext);
                    }
                }
            }
        }
    }

    /**
     * cpInfo is not read; only mUserId matters, and a null or empty id does nothing. The first
     * call for a given user sends "get hero" and saves the marker "1", so later calls for that
     * user send nothing.
     */
    public static void createRole(JSONObject cpInfo){
        Log.d(TAG,"game createRole");
        if (mUserId != null && mUserId.length() > 0) {
            Log.d(TAG,"game createRole 2");
            boolean isFirst = Keeper.isFirstCreateRole(mContext, mUserId);
            Log.d(TAG,"game createRole 2 " + isFirst);

            if (isFirst) {
                Log.d(TAG,"game createRole 3");
                Hashtable<String, Object> info = new Hashtable<String, Object>();
                info.put("userId", mUserId);
                analytics("get hero",info);
                Keeper.saveFirstCreateRole(mContext, mUserId, "1");
            }
        }
    }
    /**
     * The whole object goes to PluginManager before parsing, so it arrives there even if parsing
     * fails. A missing key or non-numeric level or vip throws and is caught below; fields parsed
     * before that point keep their new values. For example, RoleLevel "abc" updates id, group and
     * name, then stops without any request.
     */
    public static void submitRoleData(final JSONObject cpInfo){
        Log.d(TAG,"submitRoleData");
        PluginManager.setRoleData(cpInfo);
        try{
            cpRoleID = cpInfo.getString("RoleId");
            cpGroupID = cpInfo.getString("GroupId");
            cpRoleName = cpInfo.getString("RoleName");
            cpLevel = Integer.parseInt(cpInfo.getString("RoleLevel"));
            cpGroupName = cpInfo.getString("GroupName");
            cpRoleVip = Integer.parseInt(cpInfo.getString("RoleVip"));
            final String action = cpInfo.getString("action");
            if (action != null && action.length() > 0) {
                // Only repeat login actions are filtered. After login(), "login" is sent and sets
                // the flag, a second "login" is skipped, and "levelup" is always sent.
                if(mActionIsLogin && action.contains("login")){
                    Log.d(TAG,"submitRoleData2");
                }else{
                    // contains matches "relogin" too, which sets the flag, but payment setup below
                    // needs the action to equal "login" exactly.
                    if(action.contains("login")){
                        Log.d(TAG,"submitRoleData3");
                        mActionIsLogin = true;
                    }
                    Log.d(TAG, "sendRoleDataLogin cpInfo begin");
                    Request.create().sendRoleDataLogin(new Request.RequestCallback2()
                    {
                        public void onResponse(int retCode, Bundle bundle) {
                            Log.d(TAG, "sendRoleDataLogin--cpInfo-retCode=" + retCode);
                            if(retCode == 0){
                                Log.d(TAG, "submit role data cpInfo successed");
                                Hashtable<String, Object> registerInfos = new Hashtable<String, Object>();
                                registerInfos.put("roleId", cpRoleID);
                                registerInfos.put("action",action);
                                analytics("submit role data",registerInfos);
                                System.out.println("======cpInfo=======");
                                // After a successful login report with pay way "1", the IAP SDKs
                                // are set up with the channel parameters and unconsumed purchases
                                // are drained with no listener. For the "onestore" default SDK,
                                // this happens only when the named package is installed.
                                if(action.equals("login") && ConfigManager.getPayWay().equals("1")){
                                    if("onestore".equals(ConfigManager.getDefaultPaySdkName())){//OneStore 初始化
                                        if(isAppInstalled("com.skt.skaf.A000Z00040")){
                                            Log.d(TAG,"submitRoleData init pay");
                                            PluginManager.initIapSdksParams(ChannelManager.getChannelParams());
                                            queryPaynoStatus(null);
                                        }
                                    }else{
                                        PluginManager.initIapSdksParams(ChannelManager.getChannelParams());
                                        Log.d(TAG,"submitRoleData2 init pay");
                                        queryPaynoStatus(null);
                                    }
                                }
                            }
                        }
                    });
                }
            }else{
                Log.e(TAG,"action is null");
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
     * turned into false; mContext must be set first.
     */
    private static boolean isAppInstalled(String uri)
    {
        PackageManager pm = mContext.getPackageManager();
        boolean installed = false;
        try{
            pm.getPackageInfo(uri,PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch(PackageManager.NameNotFoundException e){
            installed = false;
        }
        return installed;
    }
    /**
     * Both ids must be non-null or neither is stored; name, level, group name and vip are left as
     * they were.
     */
    public static void setCpInfo(String roleID, String groupID) {
        if (roleID != null && groupID != null) {
            cpRoleID = roleID;
            cpGroupID = groupID;
        }
    }
    public static String getcpRoleID(){
        return cpRoleID;
    }
    public static String getcpGroupID(){
        return cpGroupID;
    }
    public static String getCpRoleName(){
        return cpRoleName;
    }
    public static int getCpLevel(){
        return cpLevel;
    }
    public static String getCpGroupName(){
        return cpGroupName;
    }
    public static int getCpRoleVip(){
        return cpRoleVip;
    }

    /**
     * The analytics event and the listener are recorded before the network query, so the listener
     * is replaced even when the pay later fails. A non-zero code opens WPActivity. With a zero
     * code, a missing AppInfo fails the pay, ProductManager.enableLocalPay picks WPActivity, and
     * otherwise pay way "0" or "1" picks the national or overseas path. Any other pay way starts
     * nothing.
     */
    public static void pay(final Context context, final String productId, final String order, final PayListener listener) {
        Utils.setLang(context, mVersionInfo.app_lang);
        analytics("Inital P");
        mPayListener = listener;
        Log.d(TAG,"queryIsEnabkeLocalPay begin ~");
        final Intent intent = new Intent();
        Request.create().queryIsEnableLocalPay(new Request.RequestCallback2() {
            @Override
            public void onResponse(int retCode, Bundle bundle) {
                // The response bundle is not read here; the choice comes from
                // ProductManager.enableLocalPay and ConfigManager.
                if (retCode == 0) {
                    if (mAppInfo == null) {
                        ErrorInfo errorInfo = new ErrorInfo(ErrorCode.SDK_NO_INIT,ErrorCode.SDK_NO_INIT_MSG);
                        listener.onPayFailed(errorInfo);
                    } else {
                        if (!ProductManager.enableLocalPay()) {
                            if (ConfigManager.getPayWay().equals("0")) {
                                // The pay status is stored as false before NationalActivity
                                // starts; this overload always asks for a quantity of "1".
                                PayKeeper.savePayStatus(mContext, false);
                                intent.setClass(context, NationalActivity.class);
                                intent.putExtra("productId", productId);
                                intent.putExtra("order", order);
                                intent.putExtra("num", "1");
                                Log.d(TAG, "order:" + order);
                                context.startActivity(intent);
                            } else if (ConfigManager.getPayWay().equals("1")) {
                                Hashtable<String, String> payInfo = new Hashtable<String, String>();
                                payInfo.put("item", productId);
                                payInfo.put("order", order);
                                // OverseaPay receives the product under "item", unlike the table
                                // overload, which passes the caller's table unchanged.
                                OverseaPay.getInstance().pay(payInfo);
                            }
                        } else {
                            intent.setClass(context, WPActivity.class);
                            intent.putExtra("productId", productId);
                            intent.putExtra("order", order);
                            Log.d(TAG, "order:" + order);
                            context.startActivity(intent);
                        }
                    }
                }
                else {
                    Log.d(TAG,"queryIsEnableLocalPay-----retCode="+retCode);
                    intent.setClass(context, WPActivity.class);
                    intent.putExtra("productId", productId);
                    intent.putExtra("order", order);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Same routing as the string overload, but it reads "id", "cp_ext" and "purchase_num" from the
     * table and passes them as the productId, order and num extras. The table is stored in
     * PayManager first. AppInfo is checked both before the request and again in the response.
     */
    public static void pay(final Context context,final Hashtable<String, String> payInfo, final PayListener listener) {
        if (mAppInfo == null) {
            ErrorInfo errorInfo = new ErrorInfo(ErrorCode.SDK_NO_INIT,ErrorCode.SDK_NO_INIT_MSG);
            listener.onPayFailed(errorInfo);
        } else {
            Utils.setLang(context, mVersionInfo.app_lang);

            // The language and the listener are set twice before the request; the second
            // assignments store the same values.
            mPayListener = listener;
            PayManager.setPayParams(payInfo);
            Utils.setLang(context, mVersionInfo.app_lang);
            analytics("Inital P");
            mPayListener = listener;
            Log.d(TAG,"queryIsEnabkeLocalPay begin ~");
            final Intent intent = new Intent();
            Request.create().queryIsEnableLocalPay(new Request.RequestCallback2() {
                @Override
                public void onResponse(int retCode, Bundle bundle) {
                    if (retCode == 0) {
                        if (mAppInfo == null) {
                            ErrorInfo errorInfo = new ErrorInfo(ErrorCode.SDK_NO_INIT,ErrorCode.SDK_NO_INIT_MSG);
                            listener.onPayFailed(errorInfo);
                        } else {
                            if (!ProductManager.enableLocalPay()) {
                                if (ConfigManager.getPayWay().equals("0")) {
                                    PayKeeper.savePayStatus(mContext, false);
                                    intent.setClass(context, NationalActivity.class);
                                    intent.putExtra("productId", payInfo.get("id"));
                                    intent.putExtra("order", payInfo.get("cp_ext"));
                                    intent.putExtra("num", payInfo.get("purchase_num"));
                                    context.startActivity(intent);
                                } else if (ConfigManager.getPayWay().equals("1")) {
                                    OverseaPay.getInstance().pay(payInfo);
                                }
                            } else {
                                intent.setClass(context, WPActivity.class);
                                intent.putExtra("productId", payInfo.get("id"));
                                intent.putExtra("order", payInfo.get("cp_ext"));
                                intent.putExtra("num", payInfo.get("purchase_num"));
                                context.startActivity(intent);
                            }
                        }
                    }
                    else {
                        Log.d(TAG,"queryIsEnableLocalPay-----retCode="+retCode);
                        intent.setClass(context, WPActivity.class);
                        intent.putExtra("productId", payInfo.get("id"));
                        intent.putExtra("order", payInfo.get("cp_ext"));
                        intent.putExtra("num", payInfo.get("purchase_num"));
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * A null table fails at once with code -1. Otherwise callbacks are forwarded to the caller
     * except onResult, which is dropped. Every success sends the "FB Share" event, whichever
     * option was shared.
     */
    public static void share(Hashtable<String, String> info, final ShareResultListener listener) {
        if (info == null) {
            listener.onFailed(-1, "params must be not null");
        } else {
            Request request = new Request();
            request.share(info, new ShareResultListener() {
                @Override
                public void onResult(int retcode, String msg) {

                }

                @Override
                public void onSuccessed() {
                    analytics("FB Share");
                    listener.onSuccessed();
                }

                @Override
                public void onFailed(int errCode, String message) {
                    listener.onFailed(errCode, message);
                }

                @Override
                public void onCanceled() {
                    listener.onCanceled();
                }
            });
        }
    }
    /**
     * The number of share SDKs decides the path: zero or fewer only logs, and the listener is
     * never called. Exactly one shares with a fixed option, and more than one shows a picker.
     */
    public static void share(final Context context,final Hashtable<String, String> info, final ShareResultListener listener) {
        final int shareSdkCount = PluginManager.getShareSdkCount();
        if (shareSdkCount <= 0) {
            Log.e(TAG, "Error! no share sdk");
        } else if (shareSdkCount == 1) {
            System.out.println("shareSdkCount == 1");
            // This writes the option into the caller's table.
            info.put("option","ShareFacebook");
            share(info, listener);
        } else if (shareSdkCount > 1) {
            System.out.println("shareSdkCount>1");
            showShareDialog(context,info,shareSdkCount,listener);
        }
    }
    public static PayListener getPayListener() {
        return mPayListener;
    }

    public static List<ProductInfo> getProducts() {
        return ProductManager.getNormalProducts();
    }

    public static List<PayProductExtendInfo> getProductsExt(){
        return ProductManager.getProductExendInfo();
    }

    /**
     * Falls back to ConfigManager's language when the stored one is null or empty, then maps
     * "zh-cn" to "zhcn". After init without setLang this returns "zhcn"; after setLang with "ko"
     * it returns "ko".
     */
    public static String getLang() {
        String lang = mVersionInfo.app_lang;
        System.out.println("mVersionInfo.app_lang");
        System.out.println(lang);
        if (lang == null || lang.length() <= 0) {
            lang = ConfigManager.getLanguage();
            System.out.println("ConfigManager.getLanguage");
            System.out.println(lang);
        }
        if (lang.equals("zh-cn")) {
            lang = "zhcn";
        }
        return lang;
    }
    public static String getLoginType() {
        return mLoginType;
    }
    public static void setLoginType(String type) {
        mLoginType = type;
    }
    public static String getPayType(){
        return mPayType;
    }
    public static void setPayType(String type){
        mPayType = type;
    }

    public static Hashtable<String, String> getChannelParams() {
        return mChannelParams;
    }

    /**
     * Updates the stored language that the pay methods and getLang read, and applies it right away
     * through Utils.
     */
    public static void setLang(Context context, String lang) {
        mVersionInfo.app_lang = lang;
        Utils.setLang(context, lang);
    }
    public static void enablePayChannels(String payChannels) {
        PayManager.setEnabledPayChannels(payChannels);
    }
    public static void setApiHost(String host) {
        MySocket.setHost(host);
    }
    public static void setChannel(String channel) {
        mVersionInfo.channel = channel;
    }
    public static void setTestMode(boolean testMode) {
        isTestMode = testMode;
    }
    public static boolean getTestMode() {
        return isTestMode;
    }
    /**
     * Each call makes a new id from the current milliseconds, such as "_12345", so two calls give
     * different ids.
     */
    public static String getTestDeviceId() {
        test_deviceId = "_" + System.currentTimeMillis();
        return test_deviceId;
    }
    public static void setIsLocalPay(boolean localPay) {
        isLocalPay = localPay;
    }
    /**
     * Case-insensitive match, so "WIFI" and "wifi" both count; a null network type gives false.
     */
    public static boolean isWifi() {
        String netWorkType = Device.getNetworkType();
        Log.d(TAG,"netWorkType:"+ netWorkType);
        return ("wifi".equalsIgnoreCase(netWorkType));
    }

    /**
     * The callback runs only for a zero code; on a network failure it is never called.
     * Boolean.parseBoolean makes "TRUE" true, and anything else, including null, false.
     */
    public static void enableLocalPay(final QueryLocalpayRequest requestCallback){
        Request.create().queryIsEnableLocalPay(new Request.RequestCallback2() {
            @Override
            public void onResponse(int retCode, Bundle bundle) {
                if(retCode == 0) {
                    String isEnable = bundle.getString("is_enable");
                    boolean isenable = Boolean.parseBoolean(isEnable);
                    requestCallback.onResponse(isenable);
                }
            }
        });
    }


    public static void analytics(String eventName) {
        analytics(eventName, new Hashtable<String, Object>());
    }
    /**
     * The same table goes to every analytics SDK named by PluginManager; an empty list sends the
     * event nowhere.
     */
    public static void analytics(String eventName, Hashtable<String, Object> info) {
        ArrayList<String> analyticsSdkNames = PluginManager.getAnalyticsSdkNames();
        for (String analyticsSdkName : analyticsSdkNames) {
            PluginManager.analytics(analyticsSdkName, eventName, info);
        }
    }

    public static void onCreate(Bundle savedInstanceState) {
        Proxy.onCreate(savedInstanceState);
    }
    public static void onStart() {
        Proxy.onStart();
    }
    /**
     * For login ways "3", "4" and "5", returning to the foreground while still logged out restarts
     * login with the stored context and listener. Way "7" is not retried here. The Proxy call runs
     * in every case.
     */
    public static void onResume() {
        if("3".equals(ConfigManager.getLoginWay()) && !LoginManager.isLogined() && mLoginListener != null) {
            System.out.println("Game onResume login()");
            login(mContext, mLoginListener);
        }else if("4".equals(ConfigManager.getLoginWay()) && !LoginManager.isLogined() && mLoginListener != null) {
            System.out.println("Game onResume login()2");
            login(mContext, mLoginListener);
        }else if("5".equals(ConfigManager.getLoginWay()) && !LoginManager.isLogined() && mLoginListener != null) {
            System.out.println("Game onResume login()2");
            login(mContext, mLoginListener);
        }
        Proxy.onResume();
    }
    public static void onRestart() {
        Proxy.onRestart();
    }
    public static void onPause() {
        Proxy.onPause();
    }
    public static void onStop() {
        Proxy.onStop();
    }
    public static void onDestroy() {
        Proxy.onDestroy();
    }
    public static void onSaveInstanceState(Bundle outState) {
        Proxy.onSaveInstanceState(outState);
    }
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG,"Game onActivityResult");
        Proxy.onActivityResult(requestCode,resultCode,data);
    }
    public static void onNewIntent(Intent intent) {
        Proxy.onNewIntent(intent);
    }

    /**
     * Only stored here; isThirdLoginClicked reads it back.
     */
    public static void setThirdLoginClicked(boolean isClick) {
        mClick = isClick;
    }

    public static boolean isThirdLoginClicked() {
        return mClick;
    }
    /**
     * Goes to PluginManager, while onActivityResult goes to Proxy; a result meant for both needs
     * both calls.
     */
    public static void setActivityResult(int requestCode, int resultCode, Intent data) {
        PluginManager.setActivityResult(requestCode,resultCode,data);
    }

    public static String getSDKVersion(String sdkName){
        return PluginManager.getSDKVersion(sdkName);
    }

    /**
     * Switches the stored language to "ko" for the whole process, which changes what later getLang
     * and pay calls use. The dialog is shown before its view is set, sized to the display width,
     * and given one grid column per share SDK. The context must be an activity for the
     * window-manager cast.
     */
    private static void showShareDialog(final Context context,final Hashtable<String, String> shareInfo,int shareSdkCount,final ShareResultListener shareListener) {
    	SDKApi.setLang(context, "ko");
        final Dialog mDialog = new AlertDialog.Builder(context).create();
        mDialog.show();
        View mDialogView = View.inflate(context, UiUtils.getResLayoutId(context, "_share_dialog"), null);
        GridView gridView = (GridView) mDialogView.findViewById(UiUtils.getResId(context, "_share_gridview"));
        List<ShareDialogModel> lists = GenereateModels.getModels(context);
        ShareDialogAdapter adapter = new ShareDialogAdapter(mDialog.getContext(), lists);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setNumColumns(shareSdkCount);
        gridView.setAdapter(adapter);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setContentView(mDialogView);
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        lp.windowAnimations = UiUtils.getResStyleId(context,"_share_dialog_BottomInAndOutStyle");
        mDialog.getWindow().setAttributes(lp);
        final DisplayMetrics dm = new DisplayMetrics();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Cleared first so that a position with no case below is shared with startShare
                // "false" and whatever option the table already held.
                shareInfo.put("startShare","false");
                // Position 0 is Facebook, shared only after a second confirmation; 1 is Messenger,
                // 2 is Line and 3 is Kakao, which share at once.
                switch (position) {
                    case 0:
                    {
                        shareInfo.put("option", "ShareFacebook");
                        shareInfo.put("startShare","true");
                        AlertDialog.Builder Second_Callback_Dialog = new AlertDialog.Builder(context).setTitle("").
                                setMessage(context.getText(UiUtils.getResStringId(context, "_facebook_share_twice_tips")));
                        Second_Callback_Dialog.setPositiveButton(context.getText(UiUtils.getResStringId(context, "_confirm")),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        share(shareInfo, shareListener);
                                        mDialog.dismiss();
                                    }
                                });
                        Second_Callback_Dialog.setNegativeButton(context.getText(UiUtils.getResStringId(context, "_cancel")),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        shareListener.onCanceled();
                                        mDialog.dismiss();
                                    }
                                });
                        Second_Callback_Dialog.show();
                        // Returning here keeps Facebook off the shared call below; it is shared
                        // only from the confirm button, and cancel reports onCanceled.
                        return ;}
                    case 1:
                        shareInfo.put("option","ShareMessenger");
                        shareInfo.put("startShare","true");
                        break;
                    case 2:
                        shareInfo.put("option","ShareLine");
                        shareInfo.put("startShare","true");
                        break;
                    case 3:
                        shareInfo.put("option","ShareKakao");
                        shareInfo.put("startShare","true");
                        break;
                }
                System.out.println("shareInfo:"+String.valueOf(shareInfo));
                share(shareInfo,shareListener);
                mDialog.dismiss();
            }
        });
        // The cancel button reports cancellation and closes the picker without sharing.
        Button buttonShareCancel =(Button)mDialogView.findViewById(UiUtils.getResId(context,"_share_cancel"));
        buttonShareCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareListener.onCanceled();
                mDialog.dismiss();
            }
        });
    }

    /**
     * Only ORIENTATION_LANDSCAPE gives true; square, portrait and undefined all give false.
     */
    public static boolean isLandscape(Context ctx){
        Configuration config = ctx.getResources().getConfiguration();
        int orientation = config.orientation;
        switch (orientation)
        {
            case Configuration.ORIENTATION_SQUARE:
            case Configuration.ORIENTATION_PORTRAIT: {
                return false;
            }
            case Configuration.ORIENTATION_LANDSCAPE:{
                return true;
            }
            default:{
                return false;
            }
        }
    }


    /**
     * Issues one status query per stored record, all at once, so answers can arrive in any order.
     * A zero code removes the record whatever payno_status says; any other code keeps it for a
     * later run.
     */
    public static void queryPaynoStatus2() {
        List<HashMap<String, String>> loadAllRecords = ProductManager.loadAllRecords(mContext);
        final String appId = SdkManager.getAppId();
        for (final HashMap<String, String> record : loadAllRecords) {
            System.out.println(record);
            final String order = record.get("order");
            final String id = record.get("id");
            String channel = record.get("channel");
            String receipt = record.get("receipt");
            Request.create().queryPaynoStatus(appId, order, new Request.RequestCallback2() {
                @Override
                public void onResponse(int retCode, Bundle bundle) {
                    System.out.println("Game queryPaynoStatus:" + bundle);
                    if (retCode == 0) {
                        ProductManager.removeRecord(mContext, order);
                        if(bundle.getString("payno_status").equals("fail")){
                        }
                    }else{
                        System.out.println("queryPaynoStatus==============" + retCode);
                    }
                }
            });
        }
    }

    /**
     * The record is saved before the request so a commit that never returns leaves it for a later
     * retry. A zero code removes it, sends a "purchase" event with currency, price, name and
     * productId from the response, and passes a {"type":"query"} object to the channel's receipt
     * listener. The code equal to EC.XI_INVALID_ARG finishes the query listener and drops the
     * record only when there is no receipt; other codes keep it.
     */
    private static void commitReceipt(final String productId, final String innerOrder, final String payChannel, final String receipt, final Object purchaseData) {
        ProductManager.saveRecord(mContext, productId, innerOrder, payChannel, "test", receipt);
        System.out.println("game commitReceipt  productId==========" + productId);
        System.out.println("game commitReceipt  innerOrder==========" + innerOrder);
        System.out.println("game commitReceipt  payChannel==========" + payChannel);
        System.out.println("game commitReceipt  receipt==========" + receipt);
        Request.create().commitReceipt(productId, innerOrder, payChannel, receipt, new Request.RequestCallback2() {
            @Override
            public void onResponse(int retCode, Bundle bundle) {
                System.out.println("game commitReceipt  retCode==========" + retCode);
                if (retCode == 0) {
                    ProductManager.removeRecord(mContext, innerOrder);
                    String currency = bundle.getString("currency");
                    double price = bundle.getDouble("price");
                    String name = bundle.getString("name");
                    String productId = bundle.getString("productId");
                    Log.d("Game","currency:" + currency);
                    Log.d("Game","price:" + price);
                    Hashtable<String,Object> tables = new Hashtable<String, Object>();
                    tables.put("currency",currency);
                    tables.put("price_double",price);
                    tables.put("name",name);
                    tables.put("productId",productId);
                    analytics("purchase",tables);
                    try {
                        JSONObject json = new JSONObject();
                        json.put("type", "query");
                        json.put("purchaseData",purchaseData);

                        // The query listener is installed before the receipt listener runs, so
                        // that path can reach it; it may be null when the drain started from role
                        // submission.
                        PluginManager.setQueryNoListener(mQueryNoListener);
                        PluginManager.getReceiptListener(payChannel).onSucceed(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (retCode == EC.XI_INVALID_ARG) {
                    if (mQueryNoListener != null) {
                        mQueryNoListener.finish();
                    }
                    if (receipt == null || receipt.length() == 0) {
                        ProductManager.removeRecord(mContext, innerOrder);
                    }
                }
            }
        });
    }

    /**
     * Stores the listener for commitReceipt, then sets up the pay SDK. On success it reads the
     * unconsumed purchases of the first configured IAP SDK only and commits each one with that
     * SDK's name as the channel. Failure or cancellation finishes a non-null listener; success
     * leaves finishing to commitReceipt's invalid-argument path or the receipt listener.
     */
    public static void queryPaynoStatus(final QueryNoListener listener) {
        mQueryNoListener = listener;
        PluginManager.initPaySDKAfterconfigDeveloperInfo(new AfterQueryNoConsumeListener() {
            @Override
            public void onSucceed() {
                List<PurchaseData> queryNoConsumeData =  PluginManager.getQueryNoConsumeData(ConfigManager.getIapSdkNames().get(0));
                Log.d(TAG,"queryNoConsumeData:"+queryNoConsumeData);
                for (PurchaseData purchaseData : queryNoConsumeData) {
                    String receipt = purchaseData.receipt;
                    String innerOrder = purchaseData.innerOrder;
                    String productId = purchaseData.productId;
                    Object purchaseDatas = purchaseData.purchaseData;
                    String payChannel = ConfigManager.getIapSdkNames().get(0);
                    commitReceipt(productId,innerOrder,payChannel,receipt,purchaseDatas);
                }
            }

            @Override
            public void onFailed() {
                if(listener != null){
                    listener.finish();
                }
            }

            @Override
            public void onCanceled() {
                if(listener != null){
                    listener.finish();
                }
            }
        });
    }
    /**
     * Returns the last context from any two-argument init or login call, not only from login.
     */
    public static Context getLoginContext() {
        return mContext;
    }
    public static Hashtable<String, String> getConfigDevelopInfo() {
        return PluginManager.getConfigInfo();
    }
    /**
     * These entry-server and account values are only stored and returned; nothing shown here reads
     * them.
     */
    public static void setEntryServerIp(String entryserver_ip) {
        mEntryServerIp = entryserver_ip;
    }
    public static String getEntryServerIp() {
        return mEntryServerIp;
    }
    public static void setEntryServerPort(String entryserver_port) {
        mEntryServerPort = entryserver_port;
    }
    public static String getEntryServerPort() {
        return mEntryServerPort;
    }
    public static void setUserAccount(String userAccount) {
        mUserAccount = userAccount;
    }
    public static String getUserAccount() {
        return mUserAccount;
    }


    /**
     * Callback for enableLocalPay, receiving the parsed is_enable flag only when the query
     * succeeds.
     */
    public interface QueryLocalpayRequest
    {
        public void onResponse(boolean isEnable);
    }

}
