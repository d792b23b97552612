/*
 * Converts pixels to dp, rounding half up: 75 px at density 1.5 gives 50.
 */
package com.bravavik.android.base.util;

import com.bravavik.android.base.FoxBaseSDK;

public class FoxBaseConvertUtils {

    public static int px2dp(float px) {
        return (int) (px / FoxBaseSDK.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
