/*
 * Shows the overseas login screen, with a layout picked by the "hasGoogle" intent extra, and turns
 * button taps into logins through SDKApi. The Facebook, Google and Line buttons call
 * thirdPartyLogin2, and the visitor button calls quickLogin. Results from screens the plugins
 * start are passed to PluginManager in onActivityResult. Results reported to onResult lead to
 * oauthLogin on success, which exchanges the plugin session id with the server; its callback then
 * finishes the login in onLoginSuccess. Failures are reported to SDKApi's login listener, and the
 * back key is reported to it as a cancel.
 */
package com.telvirix.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.telvirix.Constants;
import com.telvirix.ErrorInfo;
import com.telvirix.SDKApi;
import com.telvirix.bean.Keeper;
import com.telvirix.bean.LoginManager;
import com.telvirix.req.Request;
import com.telvirix.tool.UiUtils;
import com.platform.plugin.ConfigManager;
import com.platform.plugin.LoginResultListener;
import com.platform.plugin.PluginManager;

import java.util.Hashtable;

@SuppressLint("NewApi")
public class OveaseasActivity extends FragmentActivity implements View.OnClickListener, LoginResultListener {
	private static final String TAG = "OveaseasActivity";
	private Button mButtonFB;
	private Button mButtonGG;
	private Button mButtonVisitor;
	private Button mButtonLine;
	private String mSdkName = "";

	String userInfo = "";
	private String mUser = "";
	/**
	 * Nickname for the success message. It is used instead of the stored nickname when it is
	 * non-empty, and it starts empty.
	 */
	private String name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Values 3, 4, 5 and 7 each pick a layout; with any other value this method calls no
		// setContentView.
		String hsaGoogle = getIntent().getExtras().getString("hasGoogle");
		if ("3".equals(hsaGoogle)) {
			setContentView(UiUtils.getResLayoutId(this, "_overseas_login"));
		} else if ("4".equals(hsaGoogle)) {
			setContentView(UiUtils.getResLayoutId(this,
					"_overseas_login_nogoogle"));
		} else if ("5".equals(hsaGoogle)) {
			setContentView(UiUtils.getResLayoutId(this,
					"_overseas_login_dl_qipai"));
		}else if ("7".equals(hsaGoogle)) {
			setContentView(UiUtils.getResLayoutId(this,
					"_overseas_login_onlyfacebook"));
		}
		// Starts the screen as not logged in. onStop reads this flag and the back key sets it to
		// true.
		LoginManager.setLogined(false);

		initView();
	}

	/**
	 * Looks up each button by resource name; a button that the chosen layout does not contain
	 * comes back null and gets no listener.
	 */
	private void initView() {
		mButtonFB = (Button) findViewById(UiUtils.getResId(this, "_button_fb"));
		mButtonGG = (Button) findViewById(UiUtils.getResId(this, "_button_gg"));

		mButtonVisitor = (Button) findViewById(UiUtils.getResId(this,
				"_button_visitor"));

		mButtonLine = (Button) findViewById(UiUtils.getResId(this,
				"_button_line"));
		if (mButtonFB != null)
			mButtonFB.setOnClickListener(this);
		if (mButtonGG != null)
			mButtonGG.setOnClickListener(this);
		if (mButtonVisitor != null)
			mButtonVisitor.setOnClickListener(this);
		if (mButtonLine != null)
			mButtonLine.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if (v == mButtonFB) {
			SDKApi.thirdPartyLogin2(this, SDKApi.getLoginListener(), "facebook");
		} else if (v == mButtonGG) {
			// Stays unclickable until onResume runs again, so a second tap cannot start another
			// Google login while the first is under way.
			mButtonGG.setClickable(false);
			SDKApi.thirdPartyLogin2(this, SDKApi.getLoginListener(), "google");
		} else if (v == mButtonVisitor) {
			SDKApi.quickLogin(this, SDKApi.getLoginListener());
		} else if (v == mButtonLine) {
			
			mButtonLine.setClickable(false);
			SDKApi.thirdPartyLogin2(this, SDKApi.getLoginListener(), "line");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("Login overseas activity", "onActivityResult, resultCode:" + resultCode);
		Log.d("Login overseas activity", "onActivityResult, requestCode:" + requestCode);
		// Hands the result to the plugins so that third-party login screens they launched can
		// complete.
		PluginManager.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResult(int retcode, String msg) {
		System.out.println("msg====" + msg);

		String logintype = "";
		if (msg.equals("google")) {
			logintype = "google";
		}

		// A login success exchanges the plugin session id for an SDK session, and init success
		// needs no action here. Every other code is passed to the login listener as a failure
		// carrying that code.
		switch (retcode) {
		case ACTION_RET_LOGIN_SUCCEED:
			oauthLogin(logintype, PluginManager.getSessionID());
			break;
		case ACTION_RET_INIT_SUCCESS:
			break;
		default:
			System.out.println("-----------------ThirdpatyLogin====");
			ErrorInfo errorInfo = new ErrorInfo(retcode, "login fail");
			SDKApi.getLoginListener().onLoginFailed(errorInfo);
			break;
		}
	}


	private void oauthLogin(final String loginType, final String thirdPartyToken) {
		System.out.println("thirdLogin oauthLogin:" + loginType);
		System.out.println("token:" + thirdPartyToken);
		Log.d("xyh", "oauthLogin--token-->"+thirdPartyToken);

		// Posts the request to the UI thread. Code 0 completes the login; any other code shows a
		// network error and reports a failure with that code.
		runOnUiThread(new Runnable() {
			public void run() {
				Request.create().oauthLogin(loginType, thirdPartyToken,
						new Request.RequestCallback2() {
							@Override
							public void onResponse(int code, Bundle bundle) {
								Log.d("OveaseasActivity", "oauthLogin receive code:" + code);
								if (code != 0) {
									UiUtils.showNetError(OveaseasActivity.this, code);
									ErrorInfo errorInfo = new ErrorInfo(code, "login fail");
									SDKApi.getLoginListener().onLoginFailed(errorInfo);
								} else {
									if (LoginManager.getRecentAccount() != null) {
										LoginManager.getRecentAccount().getAccount();
									}
									// The server bundle supplies userId and the SDK token; the
									// third-party token is passed along separately so it can be
									// saved with the account.
									String uID = bundle.getString("userId");
									String token = bundle.getString("token");
									onLoginSuccess(uID, thirdPartyToken, loginType, token);
								}
							}
						});
			}
		});
	}

	/**
	 * For types other than Constants.LOGINTYPE_, this saves the third-party account first. When
	 * ConfigManager asks for it, the plugin is also given the recent account and its type before
	 * LoginManager records the login.
	 */
	private void onLoginSuccess(String uid, String thirdPartyToken, String type, String token) {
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
		LoginManager.onLoginSuccess(this, uid, token);
		
        // Chooses the name for the success message: the name field if non-empty, else the stored
        // nickname for uid, else uid itself.
        if (!Constants.LOGINTYPE_.equals(type)) {
            mUser = uid;
                String nickName;
                if (name != null && name.length() > 0) {
                    nickName = name;
                } else {
                    nickName = LoginManager.getNickName(mUser);
                }
                if (nickName != null && nickName.length() > 0) {
                    mUser = nickName;
                }
        }
        if (!Constants.LOGINTYPE_.equals(type)) {
			// The event name is the plugin's analytics name for the type plus " login", so a name
			// X gives "X login". The Constants.LOGINTYPE_ type logs plain "login", and both events
			// carry the uid under userId.
			SDKApi.analytics(PluginManager.getLoginAnalyticsByName(type)+" login", getLoginUId(uid));
        } else{
            SDKApi.analytics("login", getLoginUId(uid));
        }
		SDKApi.setThirdLoginClicked(false);
		UiUtils.showLoginSuccess(this, mUser);
	}
	// Set Login data
	private Hashtable<String, Object> getLoginUId(String uid) {
		Hashtable<String, Object> datas = new Hashtable<String, Object>();
		datas.put("userId", uid);
		return datas;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			SDKApi.getLoginListener().onLoginCanceled();
			LoginManager.setLogined(true);
			OveaseasActivity.this.finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Makes the third-party buttons clickable again when the user returns, undoing the disable
		// done on tap.
		if (null != mButtonFB)
			mButtonFB.setClickable(true);
		
		if (null != mButtonGG)
			mButtonGG.setClickable(true);
		
		if (null != mButtonLine)
			mButtonLine.setClickable(true);
		
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (!LoginManager.isLogined()) {
			System.out.println("OverseasActivity onStop finish()~");
		}
		System.out.println("OverseasActivity onStop~");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("OverseasActivity onDestroy~");
	}
}
