/*
 * Runs a login through a user plugin and then through the server. thirdPartyLogin records the
 * context and login type, registers this object as the plugin's result listener and sends the
 * login request. The plugin answers in onResult, which on success hands its session ID to
 * oauthLogin. oauthLogin exchanges that ID on the UI thread for a user ID and a server token.
 * saveOrChangeNickName then stores the plugin's user name, and onLoginSuccess saves the account,
 * marks LoginManager as logged in, sends analytics and shows the result. The fields carry state
 * between these steps, so thirdPartyLogin must run before any plugin result arrives.
 */
package com.telvirix.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.telvirix.Constants;
import com.telvirix.ErrorCode;
import com.telvirix.ErrorInfo;
import com.telvirix.LoginListener;
import com.telvirix.SDKApi;
import com.telvirix.bean.AppInfo;
import com.telvirix.bean.Keeper;
import com.telvirix.bean.LoginManager;
import com.telvirix.req.Request;
import com.telvirix.tool.UiUtils;
import com.platform.plugin.ConfigManager;
import com.platform.plugin.LoginResultListener;
import com.platform.plugin.PluginManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ThirdPartyLogin implements LoginResultListener {
	private static final String TAG = "ThirdPartyLogin";
	private List<String> loginSdkNames = new ArrayList<String>();
	/**
	 * Plugin user name taken by saveOrChangeNickName; it stays on this instance across logins and
	 * is preferred over the stored nickname in onLoginSuccess.
	 */
	private String name = "";
	/**
	 * Once true, saveOrChangeNickName no longer refreshes name from the plugin and skips its
	 * account-change save; nothing here sets it back to false.
	 */
	private boolean isChangeAccount = false;
	/**
	 * Must be an Activity, because oauthLogin casts it to post work to the UI thread and
	 * onLoginSuccess may finish it.
	 */
	private Context mLoginContext;
	private int mCurrentIconId= 0;
	private String mLoginType = "";
	/**
	 * Name shown by UiUtils.showLoginSuccess, built in onLoginSuccess.
	 */
	private String mUser = "";
	private com.telvirix.LoginListener mLoginListener;

	/**
	 * Registers this instance with LoginManager and as the plugin result listener. thirdPartyLogin
	 * calls this on every attempt, so registration repeats once per login.
	 */
	public void init(Context context) {
		LoginManager.init(context);
		LoginManager.init(this);
		PluginManager.loadUserPlugins(context);
		PluginManager.initUserSdkResultListener(this);
	}

	/**
	 * Retcode 0 starts the server exchange with mLoginType, which thirdPartyLogin set earlier.
	 * Retcode 5 ends here with no listener call. Any other code is reported as a failure through
	 * the listener held by SDKApi.
	 */
	public void onResult(int retcode,String msg) {
		System.out.println("msg===="+msg);
		System.out.println("mLoginType===="+mLoginType);

		if (msg.contains("google")) {
		}

		switch (retcode) {
			case ACTION_RET_LOGIN_SUCCEED:
				// The plugin's session ID becomes the third-party token sent to the server.
				oauthLogin(mLoginType,PluginManager.getSessionID());
				break;
			case ACTION_RET_INIT_SUCCESS:
				break;
			default:
				System.out.println("-----------------ThirdpatyLogin====");
				// The plugin's own retcode is passed on as the error code.
				ErrorInfo errorInfo=new ErrorInfo(retcode, "login fail");
				SDKApi.getLoginListener().onLoginFailed(errorInfo);
				break;

		}
	}


	/**
	 * A null appInfo fails at once with SDK_NO_INIT and leaves the SDKApi listener as it was.
	 * Otherwise listener is stored in SDKApi before the request goes out, because onResult and
	 * oauthLogin report through SDKApi.getLoginListener() rather than through listener.
	 */
	public void thirdPartyLogin(AppInfo appInfo, Context context,
							   LoginListener listener, String loginType) {
		init(context);
		mLoginContext = context;
		mLoginType = loginType;
		System.out.println("-------------------1");

		if (appInfo == null) {
			System.out.println("-------------------2");

			ErrorInfo errorInfo=new ErrorInfo(ErrorCode.SDK_NO_INIT, ErrorCode.SDK_NO_INIT_MSG);
			// Reported straight to the argument, since SDKApi's listener is only set in the other
			// branch.
			listener.onLoginFailed(errorInfo);
		} else {
			mLoginListener = listener;
			SDKApi.setLoginListener(mLoginListener);
			loginSdkNames = ConfigManager.getUserSdkNames();
			// The flag is cleared again at the end of onLoginSuccess.
			if (LoginManager.hasAccount()) {
				SDKApi.setThirdLoginClicked(true);
			}
			// For loginType "line" this looks up the drawable named "_sdk_line".
			mCurrentIconId = UiUtils.getResDrawableId(context, "_sdk_"
					+ loginType);

			System.out.println("loginType=="+loginType);
			System.out.println("loginType=="+loginType);
			System.out.println("sdkname=="+PluginManager.getSdkTypeByIconId(mCurrentIconId));
			// The plugin is chosen by login type before the request goes out; its answer comes
			// back later through onResult.
			PluginManager.setSdkName(loginType);
			Request request = Request.create();
			request.thirdPartyLogin(loginType);


		}
	}

	/**
	 * Logs in with the "line" login type.
	 */
	public void thirdPartyLogin(AppInfo appInfo, Context context,
							   LoginListener listener) {
		thirdPartyLogin(appInfo, context, listener,
				"line");
	}

	/**
	 * Runs the server exchange on mLoginContext's UI thread, so mLoginContext must be an Activity.
	 */
	private void oauthLogin(final String loginType,final String token) {
		System.out.println("thirdLogin oauthLogin:" + loginType);
		System.out.println("token received:" + (token != null));
		Log.d("dev", "oauthLogin--token present-->" + (token != null));
		((Activity)mLoginContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Keeps the plugin token under another name, because the local token inside
				// onResponse holds the server token instead.
				final String thirdPartyToken = token;
				Request.create().oauthLogin(loginType, token,
						new Request.RequestCallback2() {

							@Override
							public void onResponse(int code, Bundle result) {
								Log.d(TAG, "oauthLogin receive code:" + code);
								if (code == 0) {
									String account = "";
									// With no recent account, account stays empty, so
									// saveOrChangeNickName treats the returned uID as a new
									// account.
									if (LoginManager.getRecentAccount() != null) {
										account = LoginManager.getRecentAccount()
												.getAccount();
									}
									final String uID = result.getString("userId");
									saveOrChangeNickName(loginType, account, uID);
									final String token = result.getString("token");

									// The plugin token is used to save the third-party account,
									// and the server token is passed on to LoginManager.
									onLoginSuccess(uID, thirdPartyToken, loginType, token);

								} else {
									// On a nonzero code a network error is shown and the server
									// code is reported as the failure.
									UiUtils.showNetError(mLoginContext, code);
									ErrorInfo errorInfo=new ErrorInfo(code, "login fail");
									SDKApi.getLoginListener().onLoginFailed(errorInfo);
								}
							}
						});
			}
		});

	}

	/**
	 * Acts only for login types listed by PluginManager.getThirdPartyLoginType; other types leave
	 * name and the stores untouched.
	 */
	private void saveOrChangeNickName(String loginType, String account,
									  String uID) {
		List<String> thirdPartyLoginTypes = PluginManager
				.getThirdPartyLoginType();
		if (thirdPartyLoginTypes.contains(loginType)) {
			if (!isChangeAccount) {
				name = PluginManager.getUserName();
			}
			// An existing nickname is overwritten only by a nonempty name that differs from it.
			if (LoginManager.getNickName(uID) != null) {
				String oldName = LoginManager.getNickName(uID);
				if (name != null && name.length() > 0 && !oldName.equals(name)) {
					Keeper.save(uID, name);
					PluginManager.saveSession(uID);
				}
			}

			// Example: recent account "a" and uID "b" save ("b", name) once and set
			// isChangeAccount; later calls skip this save.
			if (!account.equals(uID)) {
				if (!isChangeAccount) {
					Keeper.save(uID, name);
					PluginManager.saveSession(uID);
					isChangeAccount = true;
				}
			}

		}
	}


	private void onLoginSuccess(String uid, String thirdPartyToken,
								String type, String token) {
		// For the Constants.LOGINTYPE_ type, no third-party account is saved and no display name
		// is built, so mUser keeps its previous value.
		if (!Constants.LOGINTYPE_.equals(type)) {
			LoginManager.saveThirdpartyAccount(uid, thirdPartyToken, type, "");
			if (ConfigManager.isNeedAccountAndType()) {
				PluginManager.setRecentAccount(Keeper.getRecentAccount()
						.getAccount());
				PluginManager.setRecentAccountType(Keeper.getRecentAccount()
						.getType());
			}
		}
		LoginManager.setLoginType(type);
		LoginManager.setLogined(true);
		LoginManager.onLoginSuccess(mLoginContext,uid, token);

		if (!Constants.LOGINTYPE_.equals(type)) {
			// Name shown on success, in order of preference: the name from saveOrChangeNickName,
			// then the stored nickname for uid, then uid itself.
			mUser = uid;
			String nickName =null;
			if (name != null && name.length() > 0) {
				nickName = name;
			} else {
				nickName = LoginManager.getNickName(mUser);
			}
			if (nickName != null && nickName.length() > 0) {
				mUser = nickName;
			}
		}

		if(!Constants.LOGINTYPE_.equals(type)){
			// The event name is the plugin's analytics name for the type plus " login", and it
			// carries the user ID map.
			SDKApi.analytics(PluginManager.getLoginAnalyticsByName(type)+" login",getLoginUId(uid));
		}else{
			SDKApi.analytics("login", getLoginUId(uid));
		}
		SDKApi.setThirdLoginClicked(false);
		// Login way "3" suppresses the success display.
		if(!"3".equals(ConfigManager.getLoginWay())){
			UiUtils.showLoginSuccess(mLoginContext, mUser);
		}
		// Only an OveaseasActivity context is closed after login.
		if (mLoginContext instanceof OveaseasActivity) {
			((Activity) mLoginContext).finish();
		}
	}
	/**
	 * Hashtable rejects null values, so a null uid throws here.
	 */
	private Hashtable<String, Object> getLoginUId(String uid) {
		Hashtable<String, Object> datas = new Hashtable<String, Object>();
		datas.put("userId", uid);
		return datas;
	}

}
