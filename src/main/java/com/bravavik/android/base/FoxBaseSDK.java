/*
 * Holds the application context of the given context, so that static helpers can reach resources
 * and system services without a context being passed in.
 */
package com.bravavik.android.base;

import android.content.Context;

/**
 * Keeps the application context that the SDK's helpers read. init must run first.
 */
public class FoxBaseSDK {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
