/*
 * Shows one web page picked by an integer type from the launching intent; UrlManager maps that
 * type to both the URL and the title. onCreate fills the title bar and back button, then
 * configures a WebView with zoom and JavaScript. That WebView keeps every followed link inside
 * itself and lets the back key walk its history before the activity is left.
 */
package com.telvirix.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvirix.bean.UrlManager;
import com.telvirix.tool.UiUtils;

public class WebViewActivity extends Activity{
	private Context mContext;
	/**
	 * Static, so all instances share it; initTitle sets it before initWebView loads it.
	 */
	private static String mUrl;
	public static String TAG = "WebViewActivity";
	private static String mTitle;
	private WebView mWebView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(UiUtils.getResourceId(mContext, "layout", "_webview"));
		// Must come before initWebView, which loads the mUrl set here.
		initTitle();
		initWebView();
	}
	private void initTitle() {
		// The intent must carry extras; a null Bundle throws on the next line, and a missing TYPE
		// key reads as 0.
		Bundle b = getIntent().getExtras();
		int type = b.getInt(UrlManager.TYPE);
		mUrl = UrlManager.getURL(type);
		TextView title = (TextView) findViewById(UiUtils.getResourceId(mContext, "id", "title"));
		title.setText(UrlManager.getTitle(type));
		ImageView back = (ImageView) findViewById(UiUtils.getResourceId(mContext, "id", "imageBack"));
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Activity) mContext).finish();
			}
		});
	}
	private void initWebView() {
		mWebView = (WebView) findViewById(UiUtils.getResourceId(mContext, "id", "webview"));
		WebSettings settings = mWebView.getSettings();  
        settings.setSupportZoom(true);  
        settings.setBuiltInZoomControls(true);  
        settings.setJavaScriptEnabled(true);  
          
        mWebView.setWebViewClient(new WebViewClient() {  
            // Loads each followed link in this view and returns true, so the navigation is not
            // handed to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                view.loadUrl(url);  
                return true;  
            }  
        });  
          
        mWebView.setWebChromeClient(new WebChromeClient() {  
            public void onProgressChanged(WebView view, int progress) {  
            	super.onProgressChanged(view, progress);
            }  
        });  
        mWebView.setOnKeyListener(new View.OnKeyListener() {  
              
            public boolean onKey(View v, int keyCode, KeyEvent event) {  
                if (event.getAction() == KeyEvent.ACTION_DOWN) {  
                    if (keyCode == KeyEvent.KEYCODE_BACK) {  
                        Log.d(TAG, "WEBVIEW GO BACK");  
                    }
                    // With history, the back key goes back and the event is consumed; without it,
                    // false lets the activity handle back.
                    if ((keyCode == KeyEvent.KEYCODE_BACK)&&mWebView.canGoBack()) {  
                        mWebView.goBack();  
                        return true;
                    }  
                }  
                return false;  
            }  
        });  
        mWebView.loadUrl(mUrl);  
        mWebView.requestFocus();  
	}
	}
