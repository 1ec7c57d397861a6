package com.dorterio.bnonline.util;

import android.content.Context;

/**
 * Network state for the tab fragments and the network receiver.
 */
public class NetworkUtil {

    /**
     * True when a network connection is up.
     */
    public static boolean getNetWorkIsConnected(Context context) {
        return context != null && CommonUtil.isNetworkAvailable(context);
    }
}
