/*
 * Displays one web page whose address comes in the intent's "pageUrl" extra. The address is also
 * used as the title, and the back control finishes the activity.
 */
package com.game.bridge;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telvirix.tool.UiUtils;

/**
 * The page the game opens through Bridge.onLoadPage: shows the "pageUrl" extra in a WebView.
 */
public class GotoUI extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UiUtils.getResLayoutId(this, "_webview"));
        String url = getIntent().getStringExtra("pageUrl");
        ((TextView) findViewById(UiUtils.getResId(this, "title"))).setText(url);
        findViewById(UiUtils.getResId(this, "imageBack")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(UiUtils.getResId(this, "webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links the page follows load inside this WebView instead of
        // going to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
