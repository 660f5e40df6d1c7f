package com.telvirix.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telvirix.tool.UiUtils;
import com.platform.plugin.PluginManager;

/**
 * Shows the channel's user protocol page (UserProtocolUrl). The register screen disables its
 * protocol link while this is open; closing gives the link its click back.
 */
public class UserProtocolActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(UiUtils.getResLayoutId(this, "_webview"));
		((TextView) findViewById(UiUtils.getResId(this, "title"))).setText(UiUtils.getResString(this, "_user_protocol"));
		findViewById(UiUtils.getResId(this, "imageBack")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(UiUtils.getResId(this, "webview"));
		webView.getSettings().setJavaScriptEnabled(true);
		// links open in place
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(PluginManager.getUserProtocolUrl());
	}

	@Override
	protected void onDestroy() {
		UiUtils.isViewCanClick(UiUtils.getViewReadProtocol(), true);
		super.onDestroy();
	}
}
