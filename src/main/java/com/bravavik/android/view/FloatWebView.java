/*
 * A transparent bridged web view for the floating ad page. setOnEventListener wires the page's
 * calls to a listener, tagOnClick sends a tap back to the page, and setConsume decides whether the
 * view takes touches at all.
 */
package com.bravavik.android.view;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;

import com.bravavik.android.nativead.jsbridgeimpl.BaseJsBridgeWebView;
import com.bravavik.android.nativead.jsbridgeimpl.JsBridgeInject;
import com.bravavik.android.nativead.jsbridgeimpl.interfaces.H5CallBack;

/**
 * The transparent page laid over the screen. Until setConsume(true) it lets every touch through
 * to the views below; the touch areas above it take the taps.
 */
public class FloatWebView extends BaseJsBridgeWebView {

    /**
     * Only a named alias of H5CallBack, so callers implement the page's five calls under the
     * view's own type.
     */
    public interface OnEventListener extends H5CallBack {
    }

    private boolean mConsume;

    public FloatWebView(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setOnEventListener(OnEventListener listener) {
        // Each call builds a fresh JsBridgeInject and injects again with the new listener.
        new JsBridgeInject().inject(this, listener);
    }

    /**
     * Tells the page which tag was tapped (2: the close area).
     */
    public void tagOnClick(int tag) {
        // The payload is built by concatenation, so tagOnClick(2) sends {"tag":2}.
        callH5("tagOnClick", "{\"tag\":" + tag + "}");
    }

    public void setConsume(boolean consume) {
        mConsume = consume;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When mConsume is false the super call is skipped by short-circuit and false is returned,
        // so neither this view nor its page sees the touch and the parent goes on to offer it to
        // the views beneath.
        return mConsume && super.dispatchTouchEvent(event);
    }
}
