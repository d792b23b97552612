/*
 * Single shared logger that writes every message under one tag through android.util.Log, at
 * verbose, debug or error level.
 */
package com.bravavik.android.base.util;

import android.util.Log;

public class FoxBaseLogger {

    private static final String TAG = "FoxBaseLogger";
    /**
     * Created eagerly, so jLog always returns this same object.
     */
    private static final FoxBaseLogger LOGGER = new FoxBaseLogger();

    public static FoxBaseLogger jLog() {
        return LOGGER;
    }

    public void v(String msg) {
        Log.v(TAG, msg);
    }

    public void d(String msg) {
        Log.d(TAG, msg);
    }

    public void e(String msg) {
        Log.e(TAG, msg);
    }
}
