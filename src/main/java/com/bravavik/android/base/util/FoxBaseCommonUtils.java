/*
 * Small static helpers, some of which read the context stored by FoxBaseSDK, so FoxBaseSDK.init
 * must run before checkFileExit or getIMEI.
 */
package com.bravavik.android.base.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bravavik.android.base.FoxBaseSDK;

import java.io.File;

public class FoxBaseCommonUtils {

    public static boolean isEmpty(String s) {
        // True for null as well as for an empty string.
        return TextUtils.isEmpty(s);
    }

    /**
     * The file name in folder dir of the app's files (the folder is created; the file may not exist).
     */
    public static File checkFileExit(String dir, String name) {
        File folder = new File(FoxBaseSDK.getContext().getFilesDir(), dir);
        // The result of mkdirs is ignored; it is false when the folder already exists.
        folder.mkdirs();
        return new File(folder, name);
    }

    /**
     * "" when it cannot be read.
     */
    @SuppressLint("MissingPermission")
    public static String getIMEI() {
        try {
            // Any failure, such as a missing permission or a null context, falls into the catch
            // and gives an empty string.
            TelephonyManager tm = (TelephonyManager) FoxBaseSDK.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
