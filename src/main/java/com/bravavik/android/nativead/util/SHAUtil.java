/*
 * Hashes text with SHA-1 and returns the digest as lower-case hex, or null if hashing throws.
 */
package com.bravavik.android.nativead.util;

import java.math.BigInteger;
import java.security.MessageDigest;

public class SHAUtil {

    /**
     * SHA-1 of the UTF-8 bytes as lower-case hex.
     */
    public static String sha1(String text) {
        try {
            byte[] sha = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
            // BigInteger drops leading zero bytes, so %040x pads back to the full 40 hex digits of
            // a 20-byte digest; a digest starting 0x00 0x1a would otherwise print only 38 digits.
            // Signum 1 keeps the value positive.
            return String.format("%040x", new BigInteger(1, sha));
        } catch (Exception e) {
            return null;
        }
    }
}
