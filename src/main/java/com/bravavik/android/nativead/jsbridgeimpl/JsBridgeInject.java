/*
 * Connects each handler built by JsBridgeList to a bridge web view, so that page calls reach
 * native code. Both inject overloads work the same way: they build the handler list and register a
 * BridgeHandler under each handler's name. That BridgeHandler parses the page's string as JSON,
 * takes its "data" object and passes it, with the reply function, to the handler's callBack. On
 * any failure it logs the error and sends the page an "error" message through the same handler.
 * The overloads differ only in the Ad given to getCommHandlers (null in the first) and in a
 * verbose log line.
 */
package com.bravavik.android.nativead.jsbridgeimpl;

import android.util.Log;

import com.bravavik.android.nativead.Ad;
import com.bravavik.android.nativead.jsbridge.BridgeHandler;
import com.bravavik.android.nativead.jsbridge.CallBackFunction;
import com.bravavik.android.nativead.jsbridgeimpl.handler.BaseJsBridgeHandler;
import com.bravavik.android.nativead.jsbridgeimpl.handler.JsBridgeList;
import com.bravavik.android.nativead.jsbridgeimpl.interfaces.H5CallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class JsBridgeInject {

    private static final String TAG = "JsBridgeInject";

    public void inject(BaseJsBridgeWebView webView, H5CallBack h5CallBack) {

        JsBridgeList jsBridgeList = new JsBridgeList(webView, h5CallBack);
        // Passing null builds the handlers with no ad attached; the overload below supplies one.
        final List<BaseJsBridgeHandler> bridgeHandlerList = jsBridgeList.getCommHandlers(null);

        for(final BaseJsBridgeHandler jsBridgeHandler : bridgeHandlerList) {
            webView.registerHandler(jsBridgeHandler.getName(), new BridgeHandler() {

                @Override
                public void handler(String data, CallBackFunction function) {

                    Log.i(TAG, "handler = "+jsBridgeHandler.getName()+", data from web = " + data);
                    try {

                        JSONObject jsonObject = new JSONObject(data);
                        // getJSONObject throws if "data" is missing or is not an object (for
                        // example {"data":"x"}), so such payloads go to the error path and never
                        // reach callBack.
                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");

                        // Any exception thrown inside callBack is also caught below and turned
                        // into an error message.
                        jsBridgeHandler.callBack(jsonObjectData, function);


                    } catch (Exception e) {

                        Log.e(TAG, e.getMessage());

                        try {
                            // The error reply is a JSON string with code -200, empty data and a
                            // message carrying the exception text; it is sent as an "error" event
                            // through callH5Msg, and function is not called on this path.
                            JSONObject backData = new JSONObject();
                            backData.put("code", -200);
                            backData.put("data", "");
                            backData.put("message", "js调用本地方法发生如下错误:" + e.getMessage());

                            jsBridgeHandler.callH5Msg("error", backData.toString());
                        } catch (JSONException e1) {
                            // If building the error JSON fails, the failure is only printed and
                            // nothing is sent to the page.
                            e1.printStackTrace();
                        }
                    }

                }
            });
        }
    }

    public void inject(Ad ad, BaseJsBridgeWebView webView, H5CallBack h5CallBack){
        Log.v(TAG, webView.getWebViewType()+"=====inject======");
        JsBridgeList jsBridgeList = new JsBridgeList(webView, h5CallBack);
        // Unlike the overload above, the handlers receive the given ad.
        final List<BaseJsBridgeHandler> bridgeHandlerList = jsBridgeList.getCommHandlers(ad);

        for(final BaseJsBridgeHandler jsBridgeHandler : bridgeHandlerList) {
            webView.registerHandler(jsBridgeHandler.getName(), new BridgeHandler() {

                @Override
                public void handler(String data, CallBackFunction function) {

                    Log.i(TAG, "handler = "+jsBridgeHandler.getName()+", data from web = " + data);
                    try {

                        JSONObject jsonObject = new JSONObject(data);
                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");

                        jsBridgeHandler.callBack(jsonObjectData, function);


                    } catch (Exception e) {

                        Log.e(TAG, e.getMessage());

                        try {
                            JSONObject backData = new JSONObject();
                            backData.put("code", -200);
                            backData.put("data", "");
                            backData.put("message", "js调用本地方法发生如下错误:" + e.getMessage());

                            jsBridgeHandler.callH5Msg("error", backData.toString());
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                }
            });
        }
    }
}
