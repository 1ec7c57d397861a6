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

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Java side: registerHandler(name, handler) for calls from the page, callHandler/send for calls to
 * it, dispatchMessage to deliver a page message directly.
 */
public class BridgeWebView extends WebView {

    /** Name of the Java object the page script talks to. */
    private static final String NATIVE_NAME = "AndroidJsBridge";

    /** Page side of the bridge, installed after each page load. */
    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},seq=0;"
            + "function str(d){return d==null?'':(typeof d==='string'?d:JSON.stringify(d));}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(name,fn){handlers[name]=fn;},"
            + "init:function(fn){handlers['']=fn;},"
            + "callHandler:function(name,data,cb){var id='';"
            + "if(cb){id='js_cb_'+(++seq);callbacks[id]=cb;}"
            + NATIVE_NAME + ".send(name||'',str(data),id);},"
            + "send:function(data,cb){this.callHandler('',data,cb);},"
            + "_handleResponseFromNative:function(id,data){var cb=callbacks[id];"
            + "delete callbacks[id];if(cb){cb(data);}},"
            + "_handleMessageFromNative:function(m){var h=handlers[m.handlerName||''];"
            + "var reply=function(d){if(m.callbackId){" + NATIVE_NAME + ".response(m.callbackId,str(d));}};"
            + "if(h){h(m.data,reply);}else{reply('');}}"
            + "};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);"
            + "})();";

    private final Map<String, BridgeHandler> mHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> mResponseCallbacks = new HashMap<>();
    private BridgeHandler mDefaultHandler = new DefaultHandler();
    /** Messages for the page waiting until its bridge is installed; null once it is. */
    private List<String> mStartupMessages = new ArrayList<>();
    private long mUniqueId;

    public BridgeWebView(Context context) {
        super(context);
        init(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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

    public void unregisterHandler(String handlerName) {
        mHandlers.remove(handlerName);
    }

    /** Handles page calls of send(data, ...) (no handler name). */
    public void setDefaultHandler(BridgeHandler handler) {
        mDefaultHandler = handler;
    }

    /** Calls the page's handler {@code handlerName}; its answer reaches {@code callback}. */
    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName == null ? "" : handlerName);
            message.put("data", data);
            if (callback != null) {
                String callbackId = "java_cb_" + (++mUniqueId);
                mResponseCallbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String script = "WebViewJavascriptBridge._handleMessageFromNative(" + message + ");";
        runOnMain(() -> {
            if (mStartupMessages != null) {
                mStartupMessages.add(script);
            } else {
                evaluateJavascript(script, null);
            }
        });
    }

    /** Sends data to the page's default handler (set with init). */
    public void send(String data) {
        send(data, null);
    }

    public void send(String data, CallBackFunction callback) {
        callHandler("", data, callback);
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

    /** A new page is loading: messages wait until its bridge is installed. */
    void onPageStarting() {
        if (mStartupMessages == null) {
            mStartupMessages = new ArrayList<>();
        }
    }

    /** The page has loaded: installs its bridge and sends the waiting messages. */
    void onPageReady() {
        evaluateJavascript(BRIDGE_JS, null);
        List<String> waiting = mStartupMessages;
        mStartupMessages = null;
        if (waiting != null) {
            for (String script : waiting) {
                evaluateJavascript(script, null);
            }
        }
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

        @JavascriptInterface
        public void response(String callbackId, String data) {
            runOnMain(() -> {
                CallBackFunction callback = mResponseCallbacks.remove(callbackId);
                if (callback != null) {
                    callback.onCallBack(data);
                }
            });
        }
    }
}
