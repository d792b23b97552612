package com.bravavik.android.nativead;

/**
 * An ad that bridge handlers may be built for.
 */
public class Ad {
}
