/*
 * Declares the five calls a page makes into native code; an implementation receives them once it
 * is injected into a bridged web view.
 */
package com.bravavik.android.nativead.jsbridgeimpl.interfaces;

/**
 * The floating ad page's calls; the three report calls pass the page's data as JSON text.
 */
public interface H5CallBack {

    void reportEntrancePosition(String s);

    void reportClosePosition(String s);

    void reportEntranceData(String s);

    void close();

    void closeViewHide();
}
