/*
 * Drives the app step by step and prints each new outcome. run settles the main looper and opens
 * any splash or WeChat login activity the app starts, while print keeps counters so that each
 * call, toast and log line is printed only once. The WeChat stub server is started before the
 * launcher so its base url is in place for logins, and it is stopped at the end.
 */
package cn.pelnolia.hxqw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import cn.pelnolia.hxqw.wxapi.WXEntryActivity;

import com.appsflyer.AppsFlyerLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import stub.wechat.OAuthServer;

/**
 * The app's start, not part of the test run: Robolectric is the device. Android creates
 * AFApplication and the launcher MainActivity; then each game call of -Dgame.calls
 * ("name=value|name=value") reaches the app through the Egret stand-in. -Dwechat=installed puts
 * WeChat on the device, answering logins, with its OAuth API on this machine. It prints what the
 * game received, the toasts, and the activities and Intents the app started.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Only logs under these tags, or under any tag starting with AppsFlyer, are printed.
     */
    private static final List<String> APP_TAGS = Arrays.asList("wxCollection", "TopOnSplash", "AliyunDevice", "WXEntryActivity");
    private final Application app = RuntimeEnvironment.getApplication();
    private final boolean weChat = "installed".equals(System.getProperty("wechat"));
    /**
     * These counters hold the index of the first call, toast and log line not yet printed.
     */
    private int printedCalls = 0;
    private int printedToasts = 0;
    private int printedLogs = 0;
    /**
     * Counts answered logins so that each one gets its own code: code1, code2 and so on.
     */
    private int logins = 0;

    @Test
    public void start() throws Exception {
        OAuthServer server = null;
        if (weChat) {
            Host.installWeChat();
            server = new OAuthServer();
            WXEntryActivity.apiBase = server.baseUrl();
        }
        AppsFlyerLib.getInstance().setDebugLog(true);
        System.out.println("app: AFApplication, channel \"" + ((AFApplication) app).getChannelID() + "\"");
        Robolectric.buildActivity(MainActivity.class).setup();
        run();
        // Calls are split on |, then once on =, so a value may itself contain =; for example
        // showSplash=p1;open|wxLogin gives showSplash("p1;open") and wxLogin(""), and empty
        // entries are skipped.
        for (String call : System.getProperty("game.calls", "").split("\\|")) {
            if (call.isEmpty()) continue;
            String[] nameValue = call.split("=", 2);
            System.out.println("game calls " + nameValue[0] + "(" + (nameValue.length > 1 ? nameValue[1] : "") + ")");
            MainActivity.nativeAndroid.callFromGame(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
            run();
        }
        // Leaves 2.6 s of real time for background work before the last run and the session print.
        Thread.sleep(2600);
        run();
        System.out.println("aliSession: \"" + ((AFApplication) app).getAliSession() + "\"");
        if (server != null) server.stop();
    }

    /** Runs the main looper (and its clock, past the splash countdown) and what the app started. */
    private void run() throws Exception {
        // idleFor advances the looper clock by 6 s, which runs delayed tasks such as the splash
        // countdown without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        print();
        Intent intent;
        // Activities started while one Intent is being handled are picked up by the same loop.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("started: " + intent + " " + extras(intent.getExtras()));
            String target = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
            if (target.equals(TopOnSplash.class.getName())) {
                Robolectric.buildActivity(TopOnSplash.class, intent).setup();
            } else if (weChat && intent.getIntExtra("_wxapi_command_type", 0) == 1) {
                int calls = MainActivity.nativeAndroid.receivedCalls.size();
                Robolectric.buildActivity(WXEntryActivity.class, Host.answerWeChatLogin("code" + ++logins)).create();
                for (int i = 0; i < 100 && MainActivity.nativeAndroid.receivedCalls.size() == calls; i++) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            print();
        }
    }

    private void print() {
        for (; printedCalls < MainActivity.nativeAndroid.receivedCalls.size(); printedCalls++) {
            String[] call = MainActivity.nativeAndroid.receivedCalls.get(printedCalls);
            System.out.println("game received " + call[0] + "(" + call[1] + ")");
        }
        for (; printedToasts < ShadowToast.shownToastCount(); printedToasts++) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (; printedLogs < ShadowLog.getLogs().size(); printedLogs++) {
            ShadowLog.LogItem item = ShadowLog.getLogs().get(printedLogs);
            if (APP_TAGS.contains(item.tag) || item.tag.startsWith("AppsFlyer")) System.out.println("log " + item.tag + ": " + item.msg);
        }
    }

    private static String extras(Bundle extras) {
        StringBuilder text = new StringBuilder();
        // Keys are sorted by TreeSet so the output is stable; a null Bundle prints nothing, and
        // null and byte-array values are left out.
        for (String key : extras == null ? new TreeSet<String>() : new TreeSet<>(extras.keySet())) {
            Object value = extras.get(key);
            if (value != null && !(value instanceof byte[])) text.append(key).append('=').append(value).append(' ');
        }
        return text.toString();
    }
}
