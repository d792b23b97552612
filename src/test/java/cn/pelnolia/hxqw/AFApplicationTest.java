/*
 * Robolectric tests of AFApplication: the channel and pack rules it derives from its asset config,
 * the security session it fetches in the background, how session failures and game events reach
 * the game and the analytics services, and its native ad string. The default tests run the
 * manifest's AFApplication with the real asset, while NoChannelApp and withConfig override
 * getFromAssets to feed it other configs. Tests that read what the game received first build
 * MainActivity, so that MainActivity.nativeAndroid exists.
 */
package cn.pelnolia.hxqw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.umeng.analytics.MobclickAgent;

import net.security.device.api.SecurityDevice;
import net.security.device.api.SecuritySession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AFApplicationTest {

    /** The app with a config that has no channel_identify. */
    public static class NoChannelApp extends AFApplication {
        @Override
        public String getFromAssets(String fileName) {
            return "{\"channel_type\": \"normal\"}";
        }
    }

    /**
     * The instance is only constructed and never started as the application, so the pack rules
     * asserted on it depend only on the config string returned here.
     */
    private static AFApplication withConfig(final String config) {
        return new AFApplication() {
            @Override
            public String getFromAssets(String fileName) {
                return config;
            }
        };
    }

    @Test
    public void startReadsTheChannelAndGetsTheSecuritySession() throws Exception {
        AFApplication app = (AFApplication) RuntimeEnvironment.getApplication();
        assertEquals("wdqs", app.getChannelID());
        // The real asset starts with this channel key; a missing asset yields an empty string
        // rather than an exception.
        assertTrue(app.getFromAssets("game/resource/globleconfig/serverList.json").startsWith("{\"channel_identify\": \"wdqs\""));
        assertEquals("", app.getFromAssets("missing.json"));
        assertFalse(app.isCJPack());
        assertFalse(app.isKsUp());
        // The session arrives from a background fetch, so the test polls up to 100 times at 50 ms,
        // about 5 s, before comparing it with the SDK's own session.
        for (int i = 0; i < 100 && app.getAliSession().isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(SecurityDevice.getInstance().getSession().session, app.getAliSession());
    }

    @Test
    @Config(application = NoChannelApp.class)
    public void startWithoutChannelIdentifyKeepsAnEmptyChannel() {
        // This config has channel_type but no channel_identify, so the channel stays empty.
        assertEquals("", ((AFApplication) RuntimeEnvironment.getApplication()).getChannelID());
    }

    @Test
    public void packRules() {
        // Examples: channel dnjwfcj counts on its own, and any non-empty channel with channel_type
        // chunjin counts; an empty or missing channel never counts, even with chunjin, and an
        // empty config gives false.
        assertTrue(withConfig("{\"channel_identify\": \"dnjwfcj\"}").isCJPack());
        assertTrue(withConfig("{\"channel_identify\": \"a\", \"channel_type\": \"chunjin\"}").isCJPack());
        assertFalse(withConfig("{\"channel_identify\": \"\", \"channel_type\": \"chunjin\"}").isCJPack());
        assertFalse(withConfig("{\"channel_type\": \"chunjin\"}").isCJPack());
        assertFalse(withConfig("").isCJPack());
        // adDataReport is accepted as the number 1 or the string "1"; "0" or a missing key gives
        // false.
        assertTrue(withConfig("{\"adDataReport\": 1}").isKsUp());
        assertTrue(withConfig("{\"adDataReport\": \"1\"}").isKsUp());
        assertFalse(withConfig("{\"adDataReport\": \"0\"}").isKsUp());
        assertFalse(withConfig("{}").isKsUp());
    }

    @Test
    public void securitySessionFailuresReachTheGame() throws Exception {
        // MainActivity must exist so that the error call has a game bridge to reach.
        Robolectric.buildActivity(MainActivity.class).setup();
        AFApplication app = (AFApplication) RuntimeEnvironment.getApplication();
        SecuritySession refused = new SecuritySession();
        refused.code = 10001;
        // The SDK's session field is swapped by reflection: a refused session is reported with its
        // code, and a null session with its own message, which ends in a space.
        ReflectionHelpers.setField(SecurityDevice.getInstance(), "session", refused);
        app.sendByAliSDK();
        assertEquals("getSession error, code: 10001", Host.awaitCall("sendByAliSDKError"));
        ReflectionHelpers.setField(SecurityDevice.getInstance(), "session", null);
        // awaitCall returns the last call of that name, so without this clear it would return the
        // first error straight away.
        MainActivity.nativeAndroid.receivedCalls.clear();
        app.sendByAliSDK();
        assertEquals("getSession is null. ", Host.awaitCall("sendByAliSDKError"));
    }

    /** Records what Umeng's analytics is given. */
    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        /**
         * Collects every event; onEventObject appends the map's toString, which gives entries such
         * as lvl{a=1}.
         */
        static final List<String> events = new ArrayList<>();

        @Implementation
        protected static void onEvent(Context context, String eventId) {
            events.add(eventId);
        }

        @Implementation
        protected static void onEventObject(Context context, String eventId, Map<String, Object> map) {
            events.add(eventId + map);
        }
    }

    @Test
    @Config(shadows = ShadowMobclickAgent.class, instrumentedPackages = "com.umeng.analytics")
    public void gameEventsReachAppsFlyerAndUmeng() {
        AppsFlyerLib.getInstance().setDebugLog(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Clearing the logs first means that only the two events' AppsFlyer TrackEvent lines are
        // counted.
        ShadowLog.clear();
        // The payload lvl;a;1;b becomes event lvl with {a=1}, and the unpaired trailing b is
        // dropped; solo has no fields and goes through onEvent.
        MainActivity.nativeAndroid.callFromGame("sendEvent", "lvl;a;1;b");
        MainActivity.nativeAndroid.callFromGame("sendEvent", "solo");
        assertEquals(Arrays.asList("lvl{a=1}", "solo"), ShadowMobclickAgent.events);
        int appsFlyer = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.startsWith("AppsFlyer") && item.msg.contains("TrackEvent")) appsFlyer++;
        }
        assertEquals(2, appsFlyer);
    }

    @Test
    public void adStringNeedsTheNativeLibrary() {
        AFApplication app = (AFApplication) RuntimeEnvironment.getApplication();
        // The JVM that runs the test has no native library loaded, so the native call fails to
        // link.
        assertThrows(UnsatisfiedLinkError.class, app::getAdString);
    }
}
