/*
 * Turns text into gzip-compressed, Base64-encoded ASCII so the result can travel as a single
 * string value.
 */
package com.bravavik.android.nativead.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    /**
     * Gzip of the UTF-8 bytes, as Base64 text without line breaks.
     */
    public static String compressForGzip(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The try block closes the gzip stream before the bytes are read, which writes the gzip
        // trailer; reading inside the block would give a truncated stream.
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(text.getBytes("UTF-8"));
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }
}
