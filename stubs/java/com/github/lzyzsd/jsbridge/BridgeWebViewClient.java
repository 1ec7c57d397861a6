/*
 * Stand-in for JsBridge (com.github.lzyzsd.jsbridge.BridgeWebViewClient), with the
 * (BridgeWebView, Context) constructor the app calls: installs the page side of the bridge when a
 * page finishes loading.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Subclasses must call super.onPageFinished.
 */
public class BridgeWebViewClient extends WebViewClient {

    protected final BridgeWebView mWebView;

    public BridgeWebViewClient(BridgeWebView webView, Context context) {
        mWebView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mWebView.onPageReady();
    }
}
