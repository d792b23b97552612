/*
 * Receives a handler's answer text, which the web view sends back to the page.
 */
package com.bravavik.android.nativead.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
