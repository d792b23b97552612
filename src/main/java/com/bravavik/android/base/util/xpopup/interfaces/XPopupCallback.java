/*
 * Notified by BasePopupView after the popup is added to the screen or removed from it.
 */
package com.bravavik.android.base.util.xpopup.interfaces;

public interface XPopupCallback {

    void onShow();

    void onDismiss();
}
