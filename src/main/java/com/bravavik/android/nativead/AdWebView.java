/*
 * Bridge web view with a default WebViewClient, so page navigations load in this view instead of
 * leaving the app.
 */
package com.bravavik.android.nativead;

import android.content.Context;
import android.webkit.WebViewClient;

import com.bravavik.android.nativead.jsbridgeimpl.BaseJsBridgeWebView;

/**
 * The SDK's web view for activity pages; links open inside it.
 */
public class AdWebView extends BaseJsBridgeWebView {

    public AdWebView(Context context) {
        super(context);
        setWebViewClient(new WebViewClient());
    }
}
