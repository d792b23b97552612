/*
 * Stores one application context in a static field, replaced on each setAppContext call.
 */
package cn.pelnolia.hxqw;

import android.content.Context;

/**
 * Keeps the application context for native code.
 */
public class NativeContext {
    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context;
    }
}
