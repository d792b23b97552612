/*
 * Thin wrappers over Android's Log that substitute the "AdLogUtils" tag whenever the caller passes
 * a null tag.
 */
package com.bravavik.android.nativead.util;

import android.util.Log;

public class AdLogUtils {

    private static final String TAG = "AdLogUtils";

    public static void dTag(String tag, String msg) {
        Log.d(tag == null ? TAG : tag, msg);
    }

    public static void eTag(String tag, String msg) {
        Log.e(tag == null ? TAG : tag, msg);
    }
}
