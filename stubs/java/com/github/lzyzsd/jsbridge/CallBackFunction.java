/*
 * Stand-in for JsBridge (com.github.lzyzsd.jsbridge.CallBackFunction).
 */
package com.github.lzyzsd.jsbridge;

/** Carries an answer back across the bridge (to the page, or to the Java caller). */
public interface CallBackFunction {
    void onCallBack(String data);
}
