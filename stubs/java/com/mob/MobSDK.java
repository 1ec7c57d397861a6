/*
 * Stand-in for MobSDK (com.mob.MobSDK), the start-up entry of ShareSDK: no network, it only keeps
 * the application context.
 */
package com.mob;

import android.content.Context;

/** Holds the application context ShareSDK works with. */
public class MobSDK {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
