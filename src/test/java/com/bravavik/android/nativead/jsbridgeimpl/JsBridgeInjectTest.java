/*
 * Checks that both JsBridgeInject.inject overloads route the page's handler calls by name to an
 * H5CallBack, and that bad JSON is answered with an error to the page. A dynamic proxy records
 * each call as its method name plus its first argument.
 */
package com.bravavik.android.nativead.jsbridgeimpl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravavik.android.base.FoxBaseSDK;
import com.bravavik.android.nativead.Ad;
import com.bravavik.android.nativead.jsbridgeimpl.interfaces.H5CallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.lang.reflect.Proxy;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeInjectTest {
    private final List<String> calls = new ArrayList<>();
    /**
     * Arguments are null for the calls without parameters, so close is recorded as just close.
     */
    private final H5CallBack h5 = (H5CallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[]{H5CallBack.class}, (p, m, a) -> calls.add(m.getName() + (a == null ? "" : a[0])));

    private BaseJsBridgeWebView web() {
        // The SDK is initialised before each web view is built.
        FoxBaseSDK.init(RuntimeEnvironment.getApplication());
        return new BaseJsBridgeWebView(RuntimeEnvironment.getApplication());
    }

    private void page(BaseJsBridgeWebView web, String name, String data) {
        ((BaseJsBridgeWebView.JsBridge) shadowOf(web).getJavascriptInterface("FoxJsBridge")).callHandler(name, data, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bothOverloadsPassPageCallsOnByNameAndAnswerBadJson() {
        BaseJsBridgeWebView[] webs = {web(), web()};
        new JsBridgeInject().inject(webs[0], h5);
        new JsBridgeInject().inject(new Ad(), webs[1], h5);
        for (BaseJsBridgeWebView w : webs) {
            List<String> want = new ArrayList<>();
            calls.clear();
            for (String n : "reportEntrancePosition reportClosePosition reportEntranceData close closeViewHide".split(" ")) {
                page(w, n, "{\"data\":{\"n\":1}}");
                // Report calls receive only the data object, as JSON text; close and closeViewHide
                // receive nothing.
                want.add(n + (n.startsWith("report") ? "{\"n\":1}" : ""));
            }
            assertEquals(want, calls);
            // Truncated JSON reaches no method and is answered by script that contains an error
            // receive with code -200.
            page(w, "close", "{\"data\":");
            assertEquals(want, calls);
            String js = shadowOf(w).getLastEvaluatedJavascript();
            assertTrue(js, js.contains("Receive(\"error\",") && js.contains("\\\"code\\\":-200"));
        }
    }
}
