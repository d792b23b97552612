/*
 * Keeps the given context so callers can show a short toast with a single call.
 */
package cn.pelnolia.hxqw;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts for the game screen and the splash.
 */
public class TToast {
    private final Context context;

    public TToast(Context context) {
        this.context = context;
    }

    /**
     * Each call makes and shows a new toast.
     */
    public void showSToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
