/*
 * Base of the handlers that a page calls by name. Each one keeps the web view it was built for, so
 * callH5Msg can push further messages to that page apart from the callback's answer.
 */
package com.bravavik.android.nativead.jsbridgeimpl.handler;

import com.bravavik.android.nativead.jsbridge.CallBackFunction;
import com.bravavik.android.nativead.jsbridgeimpl.BaseJsBridgeWebView;

import org.json.JSONObject;

/**
 * One page call, registered on the web view under getName().
 */
public abstract class BaseJsBridgeHandler {

    private final BaseJsBridgeWebView mWebView;

    public BaseJsBridgeHandler(BaseJsBridgeWebView webView) {
        mWebView = webView;
    }

    /**
     * Must match the name the page passes to callHandler.
     */
    public abstract String getName();

    /**
     * data is the object under "data" of the page's call.
     */
    public abstract void callBack(JSONObject data, CallBackFunction function);

    public void callH5Msg(String name, String data) {
        mWebView.callH5(name, data);
    }
}
