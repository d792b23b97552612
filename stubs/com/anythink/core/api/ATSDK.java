/*
 * Each call only logs; init also sets a static flag that ATSplashAd.loadAd checks before filling.
 */
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the TopOn ad SDK's entry point (an ad service, not rebuilt): it logs its setup and
 * remembers that init ran, since no ad loads before it.
 */
public class ATSDK {
    private static final String TAG = "ATSDK";
    private static boolean initialized = false;

    public static void setNetworkLogDebug(boolean debug) {
        Log.i(TAG, "setNetworkLogDebug " + debug);
    }

    public static void setChannel(String channel) {
        Log.i(TAG, "setChannel " + channel);
    }

    public static void integrationChecking(Context context) {
        Log.i(TAG, "integrationChecking");
    }

    public static void init(Context context, String appId, String appKey) {
        Log.i(TAG, "init " + appId);
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
