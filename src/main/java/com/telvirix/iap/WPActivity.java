/*
 * Runs a full-screen WebView payment page for the SDK. On creation it reads the product id and
 * order from the intent extras, builds a form string of app, user and device data, signs it with
 * an MD5 digest and POSTs it to either a product or a card pay page on the SDK host. The
 * WebViewClient then watches navigations. Fixed back_to_game URLs report failure, success (after
 * an order status query) or cancel to the SDK pay listener and close the activity; a localpay URL
 * hands off to SDKApi.pay; sms: links become SENDTO intents. The on-screen back button and the
 * back key step through WebView history, and the back key shows the exit UI when no history is
 * left.
 */
package com.telvirix.iap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.telvirix.ErrorInfo;
import com.telvirix.SDKApi;
import com.telvirix.bean.ProductInfo;
import com.telvirix.bean.ProductManager;
import com.telvirix.proc.AppVersionInfo;
import com.telvirix.proc.DeviceInfo;
import com.telvirix.req.Request;
import com.telvirix.tool.AndroidWorkaround;
import com.telvirix.tool.MD5;
import com.telvirix.tool.UiUtils;
import com.telvirix.tool.Utils;
import com.telvirix.tool.WebPayUtils;
import com.platform.plugin.ConfigManager;
import com.platform.plugin.SdkManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class WPActivity extends Activity implements View.OnClickListener {
	private static final String TAG = WPActivity.class.getSimpleName();

	private long appid = 0;
	private String channel = "";
	private String userid = "";
	private String roleid = "";
	private String cp_group_id = "";
	private String sign;

	/**
	 * Product id from the intent. When it is null or empty, the card pay page is used with a price
	 * of 0 instead of the product page.
	 */
	protected String item = "";
	/**
	 * Caller's order string. It is sent to the server as cp_ext and passed on unchanged to local
	 * pay.
	 */
	protected String order = "";
	private double price;

	private String host; // 域名
	private String port;

	/**
	 * Form body built once in requestUrlByPost. It is posted again when the first page finishes
	 * loading with history behind it.
	 */
	private String postData;

	protected String firstUrl = "";
	private String webProductPayPage;
	private String webCardPayPage;

	protected String lang = "";
	/**
	 * app_lang with every hyphen removed, e.g. "zh-CN" becomes "zhCN". It is appended to the first
	 * URL and must match the lang in the localpay URL.
	 */
	protected String lang_ = "";
	/**
	 * URL of the last page that finished loading. It is compared with the signed first URL to
	 * detect a return to that page.
	 */
	private String goBackUrl = "";

	protected boolean isFirst = true;

	private List<String> loadHistoryUrls = new ArrayList<String>();

	private Context mContext;

	protected WebView mWebViewContent;
	protected Button mButtonExitCancel;
	protected Button mButtonExit;
	protected Button mButtonBackWebview;
	protected Button mButtonCloseWebView;
	protected TextView mTextTitle;
	protected TextView mTextExitMsg;

	/**
	 * These ids are kept so onClick can tell the two buttons apart by view id.
	 */
	protected int mButtonCloseWebViewId;
	protected int mButtonBackWebViewId;

	private Hashtable<String, String> productInfo;

	AppVersionInfo appVersionInfo;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(UiUtils.getResourceId(WPActivity.this, "layout", "_web"));

		AndroidWorkaround.assistActivity(WPActivity.this);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The intent must carry extras. A missing productId gives null here, which selects the
		// card pay page.
		item = bundle.getString("productId");
		order = bundle.getString("order");

		initView();
	}

	private void initView() {
		mContext = this;
		Log.d(TAG, "initview lang=" + SDKApi.getLang());
		Utils.setLang(mContext, SDKApi.getLang());
		mWebViewContent = (WebView) this.findViewById(UiUtils.getResourceId(
				WPActivity.this, "id", "webview_content"));
		mButtonCloseWebViewId = UiUtils.getResourceId(mContext, "id",
				"imageview_closewebview");
		mButtonBackWebViewId = UiUtils.getResourceId(mContext, "id",
				"imageview_backwebview");
		mTextTitle = (TextView) this.findViewById(UiUtils.getResourceId(
				mContext, "id", "text_title"));
		mButtonCloseWebView = (Button) this.findViewById(mButtonCloseWebViewId);
		mButtonBackWebview = (Button) this.findViewById(mButtonBackWebViewId);

		// NotNeedLogo takes priority over Smartspace; the generic web pay title is used only when
		// neither is set.
		if (ConfigManager.getNotNeedLogo()) {
			mTextTitle.setText(mContext.getText(UiUtils.getResourceId(mContext,
					"string", "_pay_center")));
		} else if (ConfigManager.getIsSmartspace()) {
			mTextTitle.setText(mContext.getString(UiUtils.getResourceId(
					mContext, "string", "_smartspace_select_webpay_title")));
		} else {
			mTextTitle.setText(mContext.getString(UiUtils.getResourceId(
					mContext, "string", "_select_webpay_title")));
		}
		Log.d(TAG, "string="
				+ mContext.getString(UiUtils.getResourceId(mContext, "string",
						"_select_webpay_title")));
		// JavaScript is needed by the pay pages. LOAD_NO_CACHE makes each load go to the network.
		mWebViewContent.getSettings().setJavaScriptEnabled(true);
		mWebViewContent.setHorizontalScrollBarEnabled(false);// 水平不显示
		mWebViewContent.setHorizontalScrollbarOverlay(false);
		mWebViewContent.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE);
		mButtonCloseWebView.setOnClickListener(WPActivity.this);
		mButtonBackWebview.setOnClickListener(WPActivity.this);

		port = ConfigManager.getWebPayPort();
		webProductPayPage = ConfigManager.getWebProductPayPage();
		webCardPayPage = ConfigManager.getWebCardPayPage();

		host = SdkManager.getHost();

		Log.d(TAG, "webCardPayPage=" + webCardPayPage);
		Log.d(TAG, "webProductPayPage=" + webProductPayPage);
		Log.d(TAG, "port=" + port);

		// Reads host and port, so it must run after they are assigned above.
		requestUrlByPost();

		mWebViewContent.setBackgroundColor(getResources().getColor(UiUtils.getResourceId(mContext,
				"color", "_background")));
		mWebViewContent.setWebViewClient(webViewClient);
		mWebViewContent.setWebChromeClient(webChromeClient);
		// WebPayUtils keeps this view so onKeyDown can reach its history through
		// WebPayUtils.getWebView().
		WebPayUtils.setWebView(mWebViewContent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == mButtonCloseWebViewId) {
			exit();
		} else if (v.getId() == mButtonBackWebViewId) {
			// With no history this button does nothing, whereas the back key falls through to the
			// exit UI.
			if (mWebViewContent.canGoBack()) {
				mWebViewContent.goBack();
			}
		}
	}

	protected void exit() {
		WebPayUtils.showExitUI(mContext);
	}

	// 由于webProductPayPage和webCardPayPage的地址可能会不一样，所以采用post不同的firstUrl的方式
	private void requestUrlByPost() {
		// A non-empty product id selects the product page and takes the price from ProductManager.
		if (item != null && item.length() > 0) {
			firstUrl = "http://" + host + ":" + port + "/" + webProductPayPage;
			ProductInfo productInfo = ProductManager.getProductInfoById(item);
			// An unknown product reports failure with code 1, but execution continues and the page
			// is still posted with price left at its default of 0.
			if (productInfo == null) {
				ErrorInfo errInfo = new ErrorInfo(1, "\u652f\u4ed8\u5931\u8d25");
				SDKApi.getPayListener().onPayFailed(errInfo);
			} else {
				price = productInfo.amount;
			}
		} else {
			firstUrl = "http://" + host + ":" + port + "/" + webCardPayPage;
			price = 0;
		}

		appVersionInfo = SDKApi.getVersionInfo();

		appid = appVersionInfo.app_id;
		channel = appVersionInfo.channel;
		userid = SDKApi.getUserId();
		roleid = SDKApi.getcpRoleID();
		cp_group_id = SDKApi.getcpGroupID();

		DeviceInfo deviceInfo = SDKApi.getDeviceInfo();
		String device_id = deviceInfo.device_id;
		String locale = deviceInfo.locale;
		String device_lang = deviceInfo.language;
		String model = deviceInfo.model;
		String os = deviceInfo.os;
		String imei = deviceInfo.imei;
		String ip = deviceInfo.ip;
		String mac = deviceInfo.mac;
		String idfa = deviceInfo.idfa;

		lang = appVersionInfo.app_lang;
		short major_version = appVersionInfo.major_version;
		short minor_version = appVersionInfo.minor_version;
		short revision_version = appVersionInfo.revision_version;
		// Example: "zh-CN" splits into "zh" and "CN", so lang_ becomes "zhCN". The pieces are
		// appended to the current lang_, which starts empty.
		String[] langs = lang.split("-");
		for (int i = 0; i < langs.length; i++) {
			if (!langs[i].equals("-")) {
				lang_ = lang_ + langs[i];
			}
		}

		Log.d(TAG, "order=" + order);

		// appid appears three times (twice as appid, once as app_id) and channel twice. The
		// signature covers this exact string, so any change to its order or content changes sign.
		postData = "appid=" + appid + "&channel=" + channel + "&userid="
				+ userid + "&roleid=" + roleid + "&cp_group_id=" + cp_group_id
				+ "&item=" + item + "&price=" + price + "&cp_ext=" + order
				+ "&device_id=" + device_id + "&locale=" + locale
				+ "&device_lang=" + device_lang + "&model=" + model + "&os="
				+ os + "&imei=" + imei + "&ip=" + ip + "&mac=" + mac
				+ "&app_id=" + appid + "&app_lang=" + lang + "&channel="
				+ channel + "&major_version=" + major_version
				+ "&minor_version=" + minor_version + "&revision_version="
				+ revision_version + "&idfa=" + idfa + "&appid=" + appid;

		Log.d(TAG, "postData=" + postData);

		// The digest is sent in the query string, while postData itself goes in the request body.
		sign = MD5.md5(postData);
		MD5.md5_bytes(postData);

		// The request URL is firstUrl?sign=<md5>&lang=<lang_>. onPageFinished and onKeyDown
		// rebuild this same string for comparison.
		mWebViewContent.postUrl(firstUrl + "?sign=" + sign + "&lang=" + lang_,
				EncodingUtils.getBytes(postData, "base64"));
	}

	/**
	 * Passes item, order and sdkName to SDKApi.pay with the current pay listener, then clears the
	 * local pay flag and closes this activity.
	 */
	private void localPay(String productId, String sdkName) {
		boolean isShow = false;

		Log.d(TAG, "productId=" + productId);
		Log.d(TAG, "order=" + order);

		Hashtable<String, String> payInfo = new Hashtable<String, String>();
		payInfo.put("item", productId);
		payInfo.put("order", order);
		payInfo.put("sdkName", sdkName);
		if (!isShow) {
			SDKApi.pay(mContext, payInfo, SDKApi.getPayListener());
			// Clears the flag that shouldOverrideUrlLoading set to true just before calling this
			// method.
			SDKApi.setIsLocalPay(false);
			((Activity) mContext).finish();
		}

	}

	@SuppressLint("NewApi")
	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			System.out.println("onPageFinished");
			System.out.println(url);

			goBackUrl = url;
			((Activity) mContext).runOnUiThread(new Runnable() {
				public void run() {
					if (!((Activity) mContext).isFinishing()) {
						UiUtils.dismissLoading(mContext);
					}
				}
			});

			isFirst = false;

			if (mWebViewContent != null) {
				// The back button is shown only while the WebView has history to go back to.
				if (mWebViewContent.canGoBack()) {
					mButtonBackWebview.setVisibility(View.VISIBLE);
				} else {
					mButtonBackWebview.setVisibility(View.GONE);
				}

				// When a page with history behind it finishes at the signed first URL, that URL is
				// posted again with the same signed body.
				if (mWebViewContent.canGoBack()
						&& goBackUrl.equals(firstUrl + "?sign=" + sign
								+ "&lang=" + lang_)) {
					System.out.println("-----gobackurl--same");
					mWebViewContent.postUrl(firstUrl + "?sign=" + sign
							+ "&lang=" + lang_,
							EncodingUtils.getBytes(postData, "base64"));
				}
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println("shouldOverrideUrlLoading");
			System.out.println("url=" + url);
			// Fixed page the server redirects to after a failed payment. The listener gets error
			// code 1 and the activity closes without loading the page.
			if (url.equals("https://local.webpay.example/back_to_game.html?status=failed")) {// 支付失败处理后跳转到url
				Log.d(TAG, "WPActivity pay back_to_game failed");
				ErrorInfo errInfo = new ErrorInfo(1, "\u652f\u4ed8\u5931\u8d25");

				SDKApi.getPayListener().onPayFailed(errInfo);
				((Activity) mContext).finish();
				return true;
			} else if (url.equals("https://local.webpay.example/back_to_game.html?status=success")) {// 支付成功处理后跳转到url
				Log.d(TAG, "WPActivity pay back_to_game success");
				// The activity finishes right away. The listener is told of success or failure
				// only later, when the order status query answers.
				Request.create().queryOrderStatusAPI(new Request.RequestCallback2() {

					@Override
					public void onResponse(int code, Bundle data) {
						Log.d(TAG, "queryOrderStatus----retCode=" + code);
						// Code 0 passes the returned Bundle to onPaySucceed. Any other code
						// reports failure with code 1.
						if (code == 0) {
							String currency = data.getString("currency");
							double price = data.getDouble("price");
							Log.d(TAG, "currency=" + currency);
							Log.d(TAG, "price=" + price);
							SDKApi.getPayListener().onPaySucceed(data);
						} else {
							// On a non-zero code the Bundle may be null, so it is read only when
							// present.
							if (data != null) {
								String currency = data.getString("currency");
								double price = data.getDouble("price");
								Log.d(TAG, "currency=" + currency);
								Log.d(TAG, "price=" + price);
							}
							ErrorInfo errInfo = new ErrorInfo(1, "\u652f\u4ed8\u5931\u8d25");
							SDKApi.getPayListener().onPayFailed(errInfo);
						}
					}
				});
				((Activity) mContext).finish();
				return true;
			} else if (url.equals("https://local.webpay.example/back_to_game.html?status=cancel")) {// 支付取消
				Log.d(TAG, "WPActivity pay back_to_game cancel");
				SDKApi.getPayListener().onPayCanceled();
				((Activity) mContext).finish();
				return true;
			} else if (url.equals("https://local.webpay.example/localpay.html?lang="
					+ lang_)) {
				System.out.println("localpay-----------------");
				Hashtable<String, String> cpInfo = new Hashtable<String, String>();
				cpInfo.put("id", item);
				SDKApi.setIsLocalPay(true);
				// The SDK name for local pay is fixed here, not taken from the page.
				String sdkName = "googleplay";
				localPay(item, sdkName);
				return true;
			} else {
				// Any URL whose text does not contain the SDK host counts as a third-party host.
				if (!url.contains(host)) {
					System.out.println("third host in");
					WebPayUtils.isThirdHost(true);
					if (url.startsWith("sms:") && url.contains("?body=")) {
						String start_str = "sms:";
						String body_str = "?body=";
						// Example: "sms:12345?body=hi" gives number "12345" and body "hi".
						int body_index = url.indexOf(body_str);
						String number = url.substring(start_str.length(),
								body_index);
						String body_value = url.substring(body_str.length()
								+ body_index);
						Intent sendIntent = new Intent(
								"android.intent.action.SENDTO");
						sendIntent.setData(Uri.parse("smsto:" + number));
						sendIntent.putExtra("sms_body", body_value); // 待发送的短信内容
						startActivity(sendIntent);
						return true;
					} else {
						// Returning false lets the WebView load the URL itself.
						return false;
					}
				} else {
					return false;
				}
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			System.out.println("onPageStarted");
			// Records an analytics event on every page start, including redirects.
			SDKApi.analytics("Initial P");

			((Activity) mContext).runOnUiThread(new Runnable() {
				public void run() {
					if (!((Activity) mContext).isFinishing()) {
						UiUtils.showLoading(mContext);
					}
				}
			});

			if (url.contains(host)) {
				Log.d(TAG, "host=" + host);
			}

		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			System.out.println("onLoadResource");
			System.out.println("url=" + url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			System.out.println("failingUrl-------------------");
			System.out.println(failingUrl);
			System.out.println("errorCode: " + errorCode);
			System.out.println("description: " + description);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// The default implementation cancels the load on an SSL error.
			super.onReceivedSslError(view, handler, error);
			System.out.println("error-----------");
			System.out.println(error);
		}
	};

	private WebChromeClient webChromeClient = new WebChromeClient() {
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Progress 100 means the current page is fully loaded; goBackUrl holds the last
			// finished URL at that point.
			if (newProgress == 100) {
				System.out.println("--------100");
				loadHistoryUrls.add(goBackUrl);
			} else {
				System.out.println("newProgress=" + newProgress);
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the WebView history first and shows the exit UI only when no history
		// is left. The method returns true for every key code, so no key reaches the default
		// Activity handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (WebPayUtils.getWebView().canGoBack()) {
				System.out.println("goBackUrl=" + goBackUrl);
				System.out.println("url=" + firstUrl + "?sign=" + sign
						+ "&lang=" + lang_);

				WebPayUtils.getWebView().goBack();
			} else {
				WebPayUtils.showExitUI(mContext);
			}
		}
		return true;
	}

	/**
	 * Returns how many files and folders it deleted, counting those in subfolders.
	 */
	private int clearCacheFolder(File dir, long numDays) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			// Subfolders are cleared first, so a folder may already be empty when its own delete
			// is tried. A failed delete is not counted.
			for (File child : dir.listFiles()) {
				if (child.isDirectory()) {
					deletedFiles += clearCacheFolder(child, numDays);
				}
				if (child.lastModified() < numDays) {
					if (child.delete()) {
						deletedFiles++;
					}
				}
			}
		}
		return deletedFiles;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any loading indicator still shown if the activity is destroyed while a page
		// loads.
		UiUtils.dismissLoading(mContext);
	}
}
