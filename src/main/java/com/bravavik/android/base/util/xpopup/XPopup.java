/*
 * Configures popups: a Builder records flags and a callback, then asCustom copies them onto an
 * existing BasePopupView and returns it without showing it. The caller then calls show on the
 * result.
 */
package com.bravavik.android.base.util.xpopup;

import android.content.Context;

import com.bravavik.android.base.util.xpopup.core.BasePopupView;
import com.bravavik.android.base.util.xpopup.interfaces.XPopupCallback;

public class XPopup {

    /**
     * Collects the options and hands them to the popup in asCustom. Every option defaults to true.
     */
    public static class Builder {

        private boolean backPressed = true, touchOutside = true, autoDismiss = true, drag = true, shadow = true;
        private XPopupCallback callback;

        /**
         * The context is not kept.
         */
        public Builder(Context context) {
        }

        public Builder dismissOnBackPressed(boolean value) {
            backPressed = value;
            return this;
        }

        public Builder dismissOnTouchOutside(boolean value) {
            touchOutside = value;
            return this;
        }

        public Builder autoDismiss(boolean value) {
            autoDismiss = value;
            return this;
        }

        public Builder enableDrag(boolean value) {
            drag = value;
            return this;
        }

        public Builder hasShadowBg(boolean value) {
            shadow = value;
            return this;
        }

        public Builder setPopupCallback(XPopupCallback value) {
            callback = value;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            // Options are copied once, so later Builder changes do not reach this popup. A popup
            // that never passes through here keeps its own defaults: no shadow, no tap-to-close,
            // no drag, while back and outside taps still close it.
            popupView.setOptions(backPressed, touchOutside, autoDismiss, drag, shadow, callback);
            return popupView;
        }
    }
}
