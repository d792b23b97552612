/*
 * Handles one named page call and may answer through function.
 */
package com.bravavik.android.nativead.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
