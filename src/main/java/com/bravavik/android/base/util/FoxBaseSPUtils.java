/*
 * Reads and writes strings in the private preferences file "fox_base_sp", looking it up through
 * FoxBaseSDK's context on each call, so init must come first.
 */
package com.bravavik.android.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravavik.android.base.FoxBaseSDK;

public class FoxBaseSPUtils {

    private static final FoxBaseSPUtils INSTANCE = new FoxBaseSPUtils();

    public static FoxBaseSPUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return FoxBaseSDK.getContext().getSharedPreferences("fox_base_sp", Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public void setString(String key, String value) {
        // apply writes to disk in the background, yet a getString right after already sees the new
        // value.
        sp().edit().putString(key, value).apply();
    }
}
