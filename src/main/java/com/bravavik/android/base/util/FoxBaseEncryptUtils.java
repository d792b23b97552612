/*
 * Gives a fixed-length name for any string; the download popup uses it to name APK files.
 */
package com.bravavik.android.base.util;

import java.math.BigInteger;
import java.security.MessageDigest;

public class FoxBaseEncryptUtils {

    /**
     * MD5 of the UTF-8 bytes as upper-case hex.
     */
    public static String encryptMD5ToString(String data) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
            // %032X pads with leading zeros, so the result is always 32 characters even when the
            // digest starts with zero bytes.
            return String.format("%032X", new BigInteger(1, md5));
        } catch (Exception e) {
            // An empty string on failure.
            return "";
        }
    }
}
