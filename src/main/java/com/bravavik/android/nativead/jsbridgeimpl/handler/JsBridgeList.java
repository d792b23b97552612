/*
 * Builds five fresh handlers on each call, all on one web view, each forwarding its page call to
 * the H5CallBack given at construction. The three report handlers pass the data object on as JSON
 * text, while close and closeViewHide ignore it. No handler calls function, so the page gets no
 * answer.
 */
package com.bravavik.android.nativead.jsbridgeimpl.handler;

import com.bravavik.android.nativead.Ad;
import com.bravavik.android.nativead.jsbridge.CallBackFunction;
import com.bravavik.android.nativead.jsbridgeimpl.BaseJsBridgeWebView;
import com.bravavik.android.nativead.jsbridgeimpl.interfaces.H5CallBack;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The common handlers: one per H5CallBack call, named like the call.
 */
public class JsBridgeList {

    /**
     * The list keeps this order, and each name serves both as the handler's name and as the switch
     * key.
     */
    private static final String[] NAMES = {"reportEntrancePosition", "reportClosePosition", "reportEntranceData", "close", "closeViewHide"};

    private final BaseJsBridgeWebView mWebView;
    private final H5CallBack mH5CallBack;

    public JsBridgeList(BaseJsBridgeWebView webView, H5CallBack h5CallBack) {
        mWebView = webView;
        mH5CallBack = h5CallBack;
    }

    public List<BaseJsBridgeHandler> getCommHandlers(Ad ad) {
        List<BaseJsBridgeHandler> list = new ArrayList<>();
        // Each anonymous handler keeps its own name from this loop.
        for (final String name : NAMES) {
            list.add(new BaseJsBridgeHandler(mWebView) {
                @Override
                public String getName() {
                    return name;
                }

                @Override
                public void callBack(JSONObject data, CallBackFunction function) {
                    switch (name) {
                        case "reportEntrancePosition":
                            // data.toString() gives compact JSON, for example {"x":10,"y":20}.
                            mH5CallBack.reportEntrancePosition(data.toString());
                            break;
                        case "reportClosePosition":
                            mH5CallBack.reportClosePosition(data.toString());
                            break;
                        case "reportEntranceData":
                            mH5CallBack.reportEntranceData(data.toString());
                            break;
                        case "close":
                            mH5CallBack.close();
                            break;
                        // The default branch catches only "closeViewHide", since NAMES holds no
                        // other name.
                        default:
                            mH5CallBack.closeViewHide();
                    }
                }
            });
        }
        return list;
    }
}
