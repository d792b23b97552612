/*
 * Robolectric tests drive FloatingWebAd the way its web page would. setUp shows the ad over a new
 * activity's content with a FloatWebView loading PAGE, and page() calls the FoxJsBridge handlers
 * by name. enter() places the entrance touch area, gives it report and activity URLs from a
 * LocalServer, and taps until the ad acts; activityMark 1 then opens FoxActivity and activityMark
 * 2 opens a popup.
 */
package com.bravavik.android.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.*;

import com.bravavik.android.LocalServer;
import com.bravavik.android.base.FoxBaseSDK;
import com.bravavik.android.nativead.jsbridgeimpl.BaseJsBridgeWebView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class FloatingWebAdTest {
    /**
     * Robolectric's WebView only records the URL it is given, so nothing needs to serve this
     * address.
     */
    private static final String PAGE = "http://127.0.0.1:1/page";
    private Activity activity;
    private ViewGroup root;
    private FloatingWebAd ad = new FloatingWebAd("key");
    private FloatWebView web;
    private Intent started;

    @Before
    public void setUp() {
        FoxBaseSDK.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = activity.findViewById(android.R.id.content);
        ad.init(activity, 7, PAGE);
        ad.show();
        // show puts the web view first in the content.
        web = (FloatWebView) root.getChildAt(0);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
    }

    /**
     * The data is wrapped as the handler's data field, then the main looper is run so that work
     * the handler posts there is finished before the caller checks.
     */
    private void page(String name, String data) {
        ((BaseJsBridgeWebView.JsBridge) shadowOf(web).getJavascriptInterface("FoxJsBridge"))
                .callHandler(name, "{\"data\":" + data + "}", null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private void enter(int mark) throws Exception {
        LocalServer server = new LocalServer("/click", "", "/act", "{\"data\":{\"activityUrl\":\"" + PAGE + "\",\"activityMark\":" + mark + "}}");
        page("reportEntrancePosition", "{\"left\":10,\"top\":20,\"width\":30,\"height\":40}");
        View touch = root.getChildAt(1);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) touch.getLayoutParams();
        int w = root.getWidth(), h = root.getHeight();
        assertTrue(w > 0);
        // Positions are percentages of the content's size, truncated: on a 1000 by 2000 root, left
        // 10 and top 20 give margins of 100 and 400, and width 30 gives 300.
        assertEquals((int) (w * 0.1) + " " + (int) (h * 0.2) + " " + (int) (w * 0.3) + " " + (int) (h * 0.4),
                lp.leftMargin + " " + lp.topMargin + " " + lp.width + " " + lp.height);
        page("reportEntranceData", "{\"reportClickUrl\":\"" + server.url("/click") + "\",\"getActivityUrl\":\"" + server.url("/act") + "\"}");
        // The tap is repeated inside the wait because its effects arrive from other threads; the
        // wait ends once an activity has started or a third view sits over the content.
        LocalServer.waitFor(() -> {
            tap(touch);
            started = shadowOf(activity).getNextStartedActivity();
            return started != null || root.getChildCount() > 2;
        });
        // The click report must also reach the server as a POST.
        LocalServer.waitFor(() -> server.seen.contains("POST /click"));
        server.stop();
    }

    @Test
    public void tapOpensFoxActivity() throws Exception {
        enter(1);
        assertEquals(FoxActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(PAGE, started.getStringExtra("url"));
        page("close", "{}");
        assertEquals(0, root.getChildCount());
    }

    @Test
    public void tapOpensPopupThatGoBackCloses() throws Exception {
        enter(2);
        // The popup is the topmost child of the content.
        PopupActivityDialog popup = (PopupActivityDialog) root.getChildAt(root.getChildCount() - 1);
        assertEquals(PAGE, shadowOf(popup.getWebView()).getLastLoadedUrl());
        // goBack first closes the popup and returns true; with nothing left open it returns false.
        assertTrue(ad.goBack());
        assertFalse(popup.isShow());
        assertFalse(ad.goBack());
    }

    @Test
    public void closeAreaHidesOverlayAndTellsPage() {
        page("reportClosePosition", "{\"left\":90,\"top\":0,\"width\":10,\"height\":5}");
        // Child 1 is the touch view placed over the close area; tapping it removes the overlay and
        // sends the page tagOnClick with tag 2.
        tap(root.getChildAt(1));
        assertEquals(0, root.getChildCount());
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"tagOnClick\",\"{\\\"tag\\\":2}\""));
    }

    @Test
    public void closeFromPageRemovesOverlay() {
        page("close", "{}");
        assertEquals(0, root.getChildCount());
    }
}
