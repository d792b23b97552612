/*
 * Turns on JavaScript and exposes an inner JsBridge object to the page. Page calls arrive on a
 * WebView background thread and are posted to the main thread, where the map is read and the
 * handler runs. Answers return through callH5, which quotes both strings as JSON literals before
 * evaluating the script.
 */
package com.bravavik.android.nativead.jsbridgeimpl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bravavik.android.nativead.jsbridge.BridgeHandler;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView whose page calls native handlers by name through window.FoxJsBridge.callHandler(name,
 * data, callbackId), and receives native messages as window.foxBridgeReceive(name, data). A
 * handler's answer comes back as a message named by the callbackId.
 */
public class BaseJsBridgeWebView extends WebView {

    /**
     * A plain HashMap that is read on the main thread, so handlers should be registered there too.
     */
    private final Map<String, BridgeHandler> mHandlers = new HashMap<>();
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public BaseJsBridgeWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsBridge(), "FoxJsBridge");
    }

    public void registerHandler(String name, BridgeHandler handler) {
        // Registering the same name again replaces the earlier handler.
        mHandlers.put(name, handler);
    }

    public String getWebViewType() {
        // The class's simple name, for example "AdWebView" for the SDK's web view.
        return getClass().getSimpleName();
    }

    /**
     * Sends the page a message; call it on the main thread.
     */
    public void callH5(String name, String data) {
        // quote escapes quotes and newlines so each argument stays one string literal, and the &&
        // guard skips pages that define no receiver.
        evaluateJavascript("window.foxBridgeReceive && window.foxBridgeReceive(" + JSONObject.quote(name)
                + "," + JSONObject.quote(data) + ")", null);
    }

    public class JsBridge {

        /**
         * Runs the handler on the main thread; unknown names are ignored.
         */
        @JavascriptInterface
        public void callHandler(final String name, final String data, final String callbackId) {
            mMain.post(() -> {
                BridgeHandler handler = mHandlers.get(name);
                if (handler != null) {
                    // The answer is sent as a message named by callbackId, so the page can match
                    // it to its call; it may be sent more than once.
                    handler.handler(data, answer -> callH5(callbackId, answer));
                }
            });
        }
    }
}
