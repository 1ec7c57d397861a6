/*
 * Stand-in for JsBridge (com.github.lzyzsd.jsbridge.BridgeWebViewClient), with the
 * (BridgeWebView, Context) constructor the app calls: installs the page side of the bridge when a
 * page finishes loading.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Subclasses must call super.onPageStarted/onPageFinished.
 */
public class BridgeWebViewClient extends WebViewClient {

    protected final BridgeWebView mWebView;
    protected final Context mContext;

    public BridgeWebViewClient(BridgeWebView webView, Context context) {
        mWebView = webView;
        mContext = context;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mWebView.onPageStarting();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mWebView.onPageReady();
    }
}
