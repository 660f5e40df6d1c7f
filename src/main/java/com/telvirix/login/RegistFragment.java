/*
 * Collects a new account name and password, registers them with regist2, and on success saves the
 * account, logs in through LoginManager and closes the hosting activity. The register button is
 * disabled on tap and enabled again whenever validation or the request fails. A loading indicator
 * is shown while the request runs. The back button asks the change listener to switch fragments.
 * The protocol link is shown only when PluginManager allows it, and it opens UserProtocolActivity.
 * The file also holds an asset-based protocol dialog and a WebView setup whose shared static
 * clients only log page events.
 */
package com.telvirix.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvirix.Constants;
import com.telvirix.SDKApi;
import com.telvirix.bean.LoginManager;
import com.telvirix.req.Request;
import com.telvirix.tool.UiUtils;
import com.telvirix.tool.Utils;
import com.platform.plugin.ConfigManager;
import com.platform.plugin.PluginManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RegistFragment extends InputUserFragment implements View.OnClickListener {

	public static String TAG = "RegistFragment";
	
	/** View */
	private View mButtonRegister;
	private View mButtonBack;
	private View mTextReadProtocol;
	
	private View mDialogView;	
	private AlertDialog dialog;
	
	private WebView mWebview;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UiUtils.setLoginState(2);
		//get language
		Utils.setLang(mContext, SDKApi.getLang());
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(getResLayoutId("_regist"), container, false);
	}
	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		mButtonRegister = view.findViewById(getResId("button_regist"));		
		mButtonBack = view.findViewById(getResId("button_back"));		
		mTextReadProtocol = view.findViewById(getResId("text_read_protol"));		
		mEditText_user.setHint(getResStringId("_regist_username_hint"));
		mEditText_password.setHint(getResStringId("_regist_password_hint"));
		
		mButtonRegister.setOnClickListener(this);
		mButtonBack.setOnClickListener(this);
		mTextReadProtocol.setOnClickListener(this);
		
		setNeedPassword(true);
		mImageOpen.setVisibility(View.INVISIBLE);
        System.out.println("PluginManager.isShowUserProtocol:"+PluginManager.isShowUserProtocol());
        // Visibility follows PluginManager; GONE takes the link out of the layout entirely.
        if(PluginManager.isShowUserProtocol()){
        	mTextReadProtocol.setVisibility(View.VISIBLE);
        }else{
        	mTextReadProtocol.setVisibility(View.GONE);
        }
	}
		

	public void regist() {
		// Reads the fields anew on each attempt. mUser and mPassword keep the values for
		// onRegistSuccess to save.
		mUser = mEditText_user.getText().toString();
		mPassword = mEditText_password.getText().toString();
		
		// Each failed check enables the button again after onClick disabled it, so the user can
		// correct the input and retry.
		if (!Utils.checkUserValid(mContext, mUser)) {
			UiUtils.isViewCanClick(mButtonRegister, true);
			return;
		}
			
		if(!Utils.checkPasswordValid(mContext, mPassword)) {
			UiUtils.isViewCanClick(mButtonRegister, true);
			return;
		}
		
		// The loading view is dismissed after the response, whatever its outcome.
		UiUtils.showLoading(mContext);
		Request.create().regist2(mUser, mPassword, new Request.RequestCallback2() {
			@Override
			public void onResponse(int code, Bundle bundle) {
				Log.d(TAG, "receive code:" + code);
				if (code != 0) {
					UiUtils.showNetError(mContext, code);
					UiUtils.isViewCanClick(mButtonRegister, true);
				} else {
					// Code 0 is success: the token goes to SDKApi and two registration events are
					// logged before the login is completed.
					SDKApi.setToken(bundle.getString("token"));
					SDKApi.setLoginType(Constants.LOGINTYPE_);
					SDKApi.analytics("Register");
					SDKApi.analytics("Account register");
					onRegistSuccess(bundle.getString("userId"), bundle.getString("token"));
				}
				UiUtils.dismissLoading(mContext);
			}
		});
	}

	private void onRegistSuccess(String userId, String token) {
		
		// Saves the typed name and password under Constants.LOGINTYPE_, then records the login and
		// logs a "login" event with the userId. Closing the screen needs mContext to be an
		// Activity.
		LoginManager.saveAccount(mUser, mPassword, Constants.LOGINTYPE_);
		LoginManager.setUserAccount(mUser);		
		LoginManager.isCreateAccount(true);
		LoginManager.onLoginSuccess(mContext, userId, token);
		SDKApi.analytics("login", getLoginUId(userId));
		UiUtils.showLoginSuccess(mContext, mUser);
		((Activity) mContext).finish();
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// back from the protocol screen: the link opens it again
		UiUtils.isViewCanClick(mTextReadProtocol, true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == getResId("button_back")) {
			UiUtils.isViewCanClick(mButtonBack, false);
			// Disabled first so that repeated taps do not ask for the switch twice.
			mChangeListener.onChangeFragment(1, 2);
		} else if (v.getId() == getResId("button_regist")) {
			UiUtils.isViewCanClick(mButtonRegister, false);
			regist();
		} else if (v.getId() == getResId("text_read_protol")) {
			// The link stays disabled until onResume, so a second tap cannot open another protocol
			// screen.
			UiUtils.isViewCanClick(mTextReadProtocol, false);
			UiUtils.setViewReadProtocol(mTextReadProtocol);
			showProtocolByWebview();
		}
		
	}
	// Shows the user protocol text from the assets in a dialog
	private void showProtocol(){	
		
		try {
			CustomDialog dialog = new CustomDialog(mContext, -1);
			
			dialog.setTitle(getResString("_user_protocol"));
			
			InputStreamReader  inputReader;
			// ConfigManager's smartspace flag chooses which asset file holds the text.
			if(ConfigManager.getIsSmartspace()){
				inputReader= new InputStreamReader(getResources().getAssets().open("user_protocol_en_smartspace.txt"));
			}else{
				inputReader= new InputStreamReader(getResources().getAssets().open("user_protocol_en.txt"));
			}
			
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line="";
			String Result="";
			// A newline is added after each line, so the text keeps its line breaks and ends with
			// one. An IOException leaves the dialog unshown.
			while((line = bufReader.readLine()) != null){
				Result += line; 
				Result += "\n"; 
			}
			dialog.setContentText(Result);
			dialog.show();
						
		} catch (IOException e) {
			
			e.printStackTrace();
		}
	
	}
	private void showProtocolByWebview(){
		Intent intent = new Intent();
		intent.setClass(mContext, UserProtocolActivity.class);
		mContext.startActivity(intent);
	}
	
	
	@SuppressLint("SetJavaScriptEnabled")
	private  void initUserProtocolWebView(){
		 // Finds the WebView by resource name inside mDialogView and turns on JavaScript before
		 // loading the protocol URL from PluginManager.
		 mWebview = (WebView)mDialogView.findViewById(mContext.getResources().getIdentifier("protocol_webview", "id", mContext.getPackageName()));
		 mWebview.getSettings().setJavaScriptEnabled(true);
		 mWebview.setWebViewClient(webViewClient);
		 mWebview.setWebChromeClient(webChromeClient);
		 mWebview.setScrollbarFadingEnabled(false);
		 
		 String url = PluginManager.getUserProtocolUrl();
		 mWebview.loadUrl(url);
		
	}
	/**
	 * Static, so every fragment instance shares one client. Returning false lets the WebView load
	 * each link itself, and the page callbacks only log.
	 */
	private  static WebViewClient webViewClient = new WebViewClient(){		
	  @Override
	  public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println("shouldOverrideUrlLoading===url==" + url);
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		
			super.onPageStarted(view, url, favicon);
			System.out.println("onPageStarted===url===" + url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
		
			super.onPageFinished(view, url);
			System.out.println("onPageFinished===url===" + url);
		}
	};
	
	
    private static WebChromeClient webChromeClient = new WebChromeClient(){    	
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Logs each progress step, with 100 marking a fully loaded page.
            if(newProgress==100){
                System.out.println("--------100");

            }else{
                System.out.println("newProgress="+newProgress);
            }
        }

    };

	
	
}
