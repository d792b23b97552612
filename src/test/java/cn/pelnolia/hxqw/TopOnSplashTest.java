/*
 * Tests the splash flow that starts from the game's showSplash call, where the payload's first
 * field names the placement and the second is echoed back. A shown ad reports SplashAdShow, and a
 * click reports SplashAdClick at once. On dismissal it reports splashAdShow as
 * network;placement;price;echo and returns to MainActivity, while a timeout or no fill returns
 * straight away.
 */
package cn.pelnolia.hxqw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TopOnSplashTest {

    /**
     * Builds the launcher, has the game ask for a splash, checks that TopOnSplash was started,
     * then builds it with that Intent; the final idle runs the ad's posted callbacks.
     */
    private static TopOnSplash showSplash(String payload) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.nativeAndroid.callFromGame("showSplash", payload);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TopOnSplash.class.getName(), intent.getComponent().getClassName());
        TopOnSplash splash = Robolectric.buildActivity(TopOnSplash.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    @Test
    public void splashShowsReportsClickAndReturnsToTheGame() {
        TopOnSplash splash = showSplash("p1;open");
        assertEquals("正在加载中。。。。", ShadowToast.getTextOfLatestToast());
        // The show and click calls carry an empty value; the lower-case splashAdShow is a separate
        // call that comes only on dismissal.
        assertEquals("", Host.lastCall("SplashAdShow"));
        ViewGroup container = splash.findViewById(R.id.splash_ad_container);
        container.getChildAt(0).performClick();
        assertEquals("", Host.lastCall("SplashAdClick"));
        assertNull(Host.lastCall("splashAdShow"));

        // Five seconds of looper time let the splash count down and dismiss, giving network ks,
        // placement p1, price 0.0 and the echoed open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("ks;p1;0.0;open", Host.lastCall("splashAdShow"));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loadTimeoutGoesBackToTheGame() {
        TopOnSplash splash = showSplash("p1;open");
        splash.onAdLoadTimeout();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void noFillGoesStraightBackAndNetworksAreNamed() {
        // An empty placement gets no fill, so SplashAdShow never arrives and the splash returns at
        // once.
        TopOnSplash splash = showSplash(";open");
        assertNull(Host.lastCall("SplashAdShow"));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Dismissals with network ids 8 and 15 name the networks gdt and csj, with the placement
        // and price taken from the ad info.
        splash.onAdDismiss(new ATAdInfo(8, "g1", 2.5), null);
        assertEquals("gdt;g1;2.5;open", Host.lastCall("splashAdShow"));
        splash.onAdDismiss(new ATAdInfo(15, "c1", 3.0), null);
        assertEquals("csj;c1;3.0;open", Host.lastCall("splashAdShow"));
    }
}
