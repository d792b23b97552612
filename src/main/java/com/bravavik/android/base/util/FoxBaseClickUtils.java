/*
 * Debounces taps with one timestamp shared by all callers.
 */
package com.bravavik.android.base.util;

public class FoxBaseClickUtils {

    private static long lastClick;

    /**
     * True when the previous call was less than a second ago.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClick < 1000;
        // Updated even on a fast click, so tapping steadily every 0.5 s stays fast.
        lastClick = now;
        return fast;
    }
}
