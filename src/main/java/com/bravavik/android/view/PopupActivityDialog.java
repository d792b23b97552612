/*
 * Builds an AdWebView inside a popup's content frame, with a thin progress bar along the top and a
 * back view in the top-start corner, and loads the given url only after all three are in place.
 * Callers can hide the back view and the progress bar, and getWebView exposes the page for further
 * setup.
 */
package com.bravavik.android.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravavik.android.base.util.xpopup.core.BasePopupView;
import com.bravavik.android.nativead.AdWebView;

/**
 * An activity page in a popup, with a back view (history first, then closes) and a load progress bar.
 */
public class PopupActivityDialog extends BasePopupView {

    private final AdWebView mWebView;
    private final TextView mBack;
    private final ProgressBar mProgressBar;

    public PopupActivityDialog(Activity activity, String adslotId, String key, String url) {
        super(activity);
        mWebView = new AdWebView(activity);
        mBack = new TextView(activity);
        mBack.setText("<");
        mBack.setTextSize(24);
        mBack.setPadding(32, 16, 32, 16);
        // Back steps through the page history first; only when no history is left does the click
        // dismiss the popup.
        mBack.setOnClickListener(v -> {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                dismiss();
            }
        });
        // The horizontal style gives a determinate bar whose default maximum of 100 matches the 0
        // to 100 values that onProgressChanged reports.
        mProgressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        // setWebChromeClient replaces any chrome client set earlier on mWebView.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
            }
        });
        FrameLayout content = getPopupContentView();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; children added later are drawn on top, so
        // the order web view, bar, back view keeps the bar and the back view visible over the
        // page.
        content.addView(mWebView, new FrameLayout.LayoutParams(-1, -1));
        // The bar's height of 8 is in pixels, not dp.
        content.addView(mProgressBar, new FrameLayout.LayoutParams(-1, 8, Gravity.TOP));
        content.addView(mBack, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.START));
        mWebView.loadUrl(url);
    }

    public void setBackVisibility(boolean visible) {
        mBack.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setProgressBarVisibility(boolean visible) {
        mProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public AdWebView getWebView() {
        return mWebView;
    }
}
