/*
 * Hosts the server's change-password web page in a WebView and reports the outcome back to the
 * caller. onCreate sets up the window and layout, and initView wires the views and loads a URL
 * built from the host, the account passed in the intent and the SDK language. The WebViewClient
 * shows a loading indicator while pages load and watches navigation for a fixed back-to-game URL.
 * That URL ends the activity with either a success result carrying the username or an error
 * result. Close, the on-screen back button and the hardware Back key all work on the same WebView
 * history.
 */
package com.telvirix.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telvirix.SDKApi;
import com.telvirix.tool.AndroidWorkaround;
import com.telvirix.tool.UiUtils;
import com.telvirix.tool.Utils;
import com.platform.plugin.ConfigManager;
import com.platform.plugin.SdkManager;

public class ChangePasswordWebActivity extends Activity implements View.OnClickListener {
	private Context mContext;
	private WebView mWebView;
	private String mAccount = "";
	private String url;
	private TextView mTextTitle;
	private CustomDialog mDialog;
	private String mLang = "";

	/**
	 * These private constants shadow Activity.RESULT_OK inside this class, so the caller receives
	 * 1002 on success and 1003 on failure.
	 */
	private static final int RESULT_OK = 1002;
	private static final int RESULT_ERROR = 1003;

	private View mButtonCloseWebView;
	private View mButtonBackWebView;

	private String username = "";
	private String password = "";
	private String postData = "";

	@Override
	protected void onCreate(Bundle instance) {
		super.onCreate(instance);

		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		// Called before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(UiUtils.getResLayoutId(this, "_web"));
		AndroidWorkaround.assistActivity(this);
		initView();
	}

	private void initView() {
		mContext = this;
		Utils.setLang(mContext, SDKApi.getLang());
		// The launching intent must have an extras bundle holding the account that goes into the
		// page URL.
		mAccount = getIntent().getExtras().getString("account");
		mWebView = (WebView) findViewById(getResId("webview_content"));
		mTextTitle = (TextView) findViewById(getResId("text_title"));
		mButtonCloseWebView = findViewById(getResId("imageview_closewebview"));
		mButtonBackWebView = findViewById(getResId("imageview_backwebview"));
		mTextTitle.setText(UiUtils.getResStringId(this, "_change_password"));
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A "zh-cn" setting is rewritten to "zhcn" before requestUrlByGet builds the URL, so the
		// page receives that form.
		if ("zh-cn".equals(SDKApi.getLang())) {
			SDKApi.setLang(this, "zhcn");
		}
		System.out.println("ChangePasswordActivity==lang=" + SDKApi.getLang());
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setHorizontalScrollbarOverlay(false);
		mWebView.setBackgroundColor(getResources().getColor(UiUtils.getResColorId(this, "_background")));
		mWebView.setWebViewClient(webViewClient);
		mButtonCloseWebView.setOnClickListener(this);
		mButtonBackWebView.setOnClickListener(this);
		requestUrlByGet();
	}

	private WebViewClient webViewClient = new WebViewClient() {
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			UiUtils.showLoading(mContext);
			System.out.println("--------onPageStarted------------onPageStarted---url==" + url);
		};

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			System.out.println("--------------------onPageFinished---url==" + url);
			UiUtils.dismissLoading(mContext);
			// The on-screen back arrow is visible only while the WebView has history to go back
			// to.
			if (mWebView.canGoBack()) {
				mButtonBackWebView.setVisibility(View.VISIBLE);
			} else {
				mButtonBackWebView.setVisibility(View.GONE);
			}

		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			System.out.println("failingUrl-------------------");
			System.out.println(failingUrl);
			System.out.println("errorCode: " + errorCode);
			System.out.println("description: " + description);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println("--------------------shouldOverrideUrlLoading---------11111111111");
			String backUrl = "https://local.vendor.example/back_to_game.html";
			Intent in = null;
			// Only URLs starting with the back-to-game address and containing "account" are
			// intercepted; anything else returns false and loads normally in the WebView.
			if (url.startsWith(backUrl)) {
				if (url.contains("account")) {
					in = new Intent();
					String accountStr = "account";
					String passwordStr = "password";
					int index = url.indexOf("&");
					if (url.contains("success")) {
						int accountIndex = url.indexOf(accountStr);
						int passwordIndex = url.indexOf(passwordStr);
						// The username lies between "account=" and the first "&": for
						// ...back_to_game.html?account=abc&status=success the start skips the 7
						// letters of "account" plus "=", and the end is the "&", giving "abc".
						username = url.substring(accountIndex + accountStr.length() + 1, index);
						in.putExtra("username", username);
						setResult(RESULT_OK, in);
						finish();
						return true;
					}
					// A failure returns only the error code, with no intent data.
					if (url.contains("failed")) {
						setResult(RESULT_ERROR);
						finish();
						return true;
					}
				}

			}
			return false;
		}
	};

	private void requestUrlByGet() {
		System.out.println("get--------------");
		String host = SdkManager.getHost();
		ConfigManager.getWebPayPort();
		url = "https://" + host + "/pwd.html";
		System.out.println("mAccount=====" + mAccount);
		String lang = SDKApi.getLang();
		// German is sent as "der"; the account and the language are URL-encoded so that special
		// characters survive in the query string.
		if (lang.equals("de")) {
			lang = "der";
		}
		url = url + "?account=" + Uri.encode(mAccount) + "&lang=" + Uri.encode(lang);
		mWebView.loadUrl(url);
	}

	private int getResId(String name) {
		return UiUtils.getResId(this, name);
	}

	@Override
	public void onClick(View v) {
		// Close dismisses any loading indicator still showing before finishing.
		if (v == mButtonCloseWebView) {
			UiUtils.dismissLoading(mContext);
			finish();
		} else if (v == mButtonBackWebView) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Back steps through page history first and closes only when there is none. Only Back
			// is consumed.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				UiUtils.dismissLoading(mContext);
				finish();
			}
			return true;
		}
		// Keys other than Back get the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
