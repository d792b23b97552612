/*
 * loadAd posts its answer to the main thread: no fill for an empty placement or before ATSDK.init,
 * otherwise loaded. show adds a clickable grey TextView, reports the show at once, and reports
 * dismiss 5000 ms later unless onDestory clears it first.
 */
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

/**
 * Stand-in for TopOn's splash ad (an ad service, not rebuilt). No fill for an empty placement or
 * before ATSDK.init; otherwise it shows a plain placeholder that reports show and click, and
 * dismisses itself after its countdown. Callbacks come on the main thread.
 */
public class ATSplashAd {
    static final long COUNTDOWN_MS = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final ATSplashAdListener listener;
    private final ATAdInfo adInfo;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
        adInfo = new ATAdInfo(0, placementId, 0);
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId) || !ATSDK.isInitialized()) {
                    listener.onNoAdError(new AdError("4001", "no fill for " + placementId));
                } else {
                    listener.onAdLoaded(false);
                }
            }
        });
    }

    public void show(Activity activity, ViewGroup container) {
        TextView placeholder = new TextView(activity);
        placeholder.setText("AD " + placementId);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.DKGRAY);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick(adInfo);
            }
        });
        container.addView(placeholder, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listener.onAdShow(adInfo);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onAdDismiss(adInfo, null);
            }
        }, COUNTDOWN_MS);
    }

    public void onDestory() {
        handler.removeCallbacksAndMessages(null);
    }
}
