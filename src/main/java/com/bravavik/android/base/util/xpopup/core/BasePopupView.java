/*
 * A FrameLayout that, when shown, is added on top of the activity's content view and centres one
 * child frame holding the popup's views. show and dismiss add and remove it, then call onShow or
 * onDismiss for subclasses and after them the optional XPopupCallback. Focus is requested on show
 * so the back key reaches dispatchKeyEvent.
 */
package com.bravavik.android.base.util.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bravavik.android.base.util.xpopup.interfaces.XPopupCallback;

/**
 * A popup laid over the activity's content. Subclasses put their views into getPopupContentView().
 */
public class BasePopupView extends FrameLayout {

    private final FrameLayout contentView;
    /**
     * These defaults hold when setOptions is never called: back and outside taps dismiss, and drag
     * is off.
     */
    private boolean backPressed = true, touchOutside = true, drag;
    private XPopupCallback callback;
    private float downY;

    public BasePopupView(Context context) {
        super(context);
        contentView = new FrameLayout(context);
        addView(contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Focusable, so requestFocus in show can route key events here, the back key included.
        setFocusableInTouchMode(true);
    }

    /**
     * Called by XPopup.Builder. autoDismiss makes a tap on the content close the popup; drag lets
     * the content follow the finger up and down.
     */
    public void setOptions(boolean backPressed, boolean touchOutside, boolean autoDismiss, boolean drag,
                           boolean shadow, XPopupCallback callback) {
        this.backPressed = backPressed;
        this.touchOutside = touchOutside;
        this.drag = drag;
        this.callback = callback;
        // 0x7F000000 is black at about half opacity; 0 leaves the background clear.
        setBackgroundColor(shadow ? 0x7F000000 : 0);
        contentView.setOnClickListener(autoDismiss ? v -> dismiss() : null);
    }

    public FrameLayout getPopupContentView() {
        return contentView;
    }

    public boolean isShow() {
        // Shown means attached to a parent, so a popup removed by other code counts as dismissed.
        return getParent() != null;
    }

    public void show() {
        // A second show is ignored, so onShow runs once per showing; for the download popup that
        // means one download.
        if (isShow()) {
            return;
        }
        ((ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content)).addView(this);
        requestFocus();
        onShow();
        if (callback != null) {
            callback.onShow();
        }
    }

    public void dismiss() {
        // Dismissing a hidden popup does nothing, so onDismiss and the callback fire once per
        // showing.
        if (!isShow()) {
            return;
        }
        ((ViewGroup) getParent()).removeView(this);
        onDismiss();
        if (callback != null) {
            callback.onDismiss();
        }
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    /**
     * Takes every touch that the content leaves, so nothing below the popup is touched.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Stores the finger's offset from the content's current shift, so a new drag continues
            // from where the last one stopped.
            downY = event.getY() - contentView.getTranslationY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && drag) {
            // Example: a press at y=500 with shift 0, then a move to y=560, moves the content down
            // 60 px.
            contentView.setTranslationY(event.getY() - downY);
        } else if (event.getAction() == MotionEvent.ACTION_UP && touchOutside) {
            Rect rect = new Rect();
            contentView.getHitRect(rect);
            // getHitRect gives the content's bounds in this view's coordinates, drag shift
            // included, so only a release outside them closes the popup.
            if (!rect.contains((int) event.getX(), (int) event.getY())) {
                dismiss();
            }
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (backPressed && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
            }
            // Both down and up are consumed, so the activity never sees the back key; only the up
            // closes the popup.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
