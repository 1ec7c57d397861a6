/*
 * Stand-in for JsBridge (com.github.lzyzsd.jsbridge.BridgeWebView): a WebView with a JS bridge.
 * The page gets window.WebViewJavascriptBridge (callHandler, send, registerHandler, init) once it
 * has loaded; its calls reach the Java handlers through a @JavascriptInterface, and answers go
 * back by evaluating JS.
 */
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Java side: registerHandler(name, handler) for calls from the page, dispatchMessage to deliver a
 * page message directly.
 */
public class BridgeWebView extends WebView {

    /** Name of the Java object the page script talks to. */
    private static final String NATIVE_NAME = "AndroidJsBridge";

    /** Page side of the bridge, installed after each page load. */
    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var callbacks={},seq=0;"
            + "function str(d){return d==null?'':(typeof d==='string'?d:JSON.stringify(d));}"
            + "window.WebViewJavascriptBridge={"
            // Accepted for pages that call them; Java does not call into the page.
            + "registerHandler:function(name,fn){},"
            + "init:function(fn){},"
            + "callHandler:function(name,data,cb){var id='';"
            + "if(cb){id='js_cb_'+(++seq);callbacks[id]=cb;}"
            + NATIVE_NAME + ".send(name||'',str(data),id);},"
            + "send:function(data,cb){this.callHandler('',data,cb);},"
            + "_handleResponseFromNative:function(id,data){var cb=callbacks[id];"
            + "delete callbacks[id];if(cb){cb(data);}}"
            + "};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);"
            + "})();";

    private final Map<String, BridgeHandler> mHandlers = new HashMap<>();
    private final BridgeHandler mDefaultHandler = new DefaultHandler();

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init(Context context) {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeBridge(), NATIVE_NAME);
        setWebViewClient(new BridgeWebViewClient(this, context));
    }

    /** Handles page calls of callHandler(name, ...). */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            mHandlers.put(handlerName, handler);
        }
    }

    /**
     * Delivers one page message to the Java handler named {@code handlerName} (the default handler
     * for an empty or unknown name); its answer goes to {@code callback}. The page's callHandler
     * arrives here on the main thread.
     *
     * @return whether a handler took the message
     */
    public boolean dispatchMessage(String handlerName, String data, CallBackFunction callback) {
        BridgeHandler handler = handlerName == null || handlerName.isEmpty() ? null : mHandlers.get(handlerName);
        if (handler == null) {
            handler = mDefaultHandler;
        }
        if (handler == null) {
            return false;
        }
        handler.handler(data, callback != null ? callback : result -> { });
        return true;
    }

    /** The page has loaded: installs its bridge. */
    void onPageReady() {
        evaluateJavascript(BRIDGE_JS, null);
    }

    private static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    /** The object the page script calls (on a WebView thread). */
    private class NativeBridge {

        @JavascriptInterface
        public void send(String handlerName, String data, String callbackId) {
            runOnMain(() -> dispatchMessage(handlerName, data, result -> {
                if (callbackId != null && !callbackId.isEmpty()) {
                    String script = "WebViewJavascriptBridge._handleResponseFromNative("
                            + JSONObject.quote(callbackId) + "," + JSONObject.quote(result == null ? "" : result) + ");";
                    runOnMain(() -> evaluateJavascript(script, null));
                }
            }));
        }
    }
}
