/*
 * Starts and hosts a full-screen AdWebView that loads the url passed in the launching Intent, and
 * destroys that web view along with the activity.
 */
package com.bravavik.android.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bravavik.android.nativead.AdWebView;

/**
 * Shows an activity page full screen.
 */
public class FoxActivity extends Activity {

    private AdWebView mWebView;

    /**
     * Packs the three values as Intent extras under the names key, url and type.
     */
    public static void starActivity(Activity activity, String key, String url, int type) {
        activity.startActivity(new Intent(activity, FoxActivity.class)
                .putExtra("key", key).putExtra("url", url).putExtra("type", type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new AdWebView(this);
        setContentView(mWebView);
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        // mWebView is always set by onCreate before this runs; destroying it here stops the page
        // and releases it when the activity goes away.
        mWebView.destroy();
        super.onDestroy();
    }
}
