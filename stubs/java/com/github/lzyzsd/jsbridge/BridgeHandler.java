/*
 * Stand-in for JsBridge (com.github.lzyzsd.jsbridge.BridgeHandler).
 */
package com.github.lzyzsd.jsbridge;

/** Handles one message from the page; answers through {@code function}. */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
