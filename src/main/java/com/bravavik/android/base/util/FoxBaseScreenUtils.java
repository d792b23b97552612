/*
 * Measures the default display through the window service; getRealMetrics includes the areas taken
 * by system bars.
 */
package com.bravavik.android.base.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.bravavik.android.base.FoxBaseSDK;

/**
 * Sides of the whole display in pixels, as currently turned.
 */
public class FoxBaseScreenUtils {

    /**
     * Metrics are fresh on each call, so the sides swap after rotation: 1080x2340 in portrait
     * reads 2340x1080 in landscape.
     */
    private static DisplayMetrics metrics() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) FoxBaseSDK.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * Reads the configuration rather than the metrics, so an undefined orientation gives false.
     */
    public static boolean isPortrait() {
        return FoxBaseSDK.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
