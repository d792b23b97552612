/*
 * Helpers shared by the tests and the start run. installWeChat registers the WeChat package with
 * the signature the SDK expects, so the SDK treats WeChat as installed, and answerWeChatLogin
 * builds the response WeChat would deliver. lastCall and awaitCall read
 * MainActivity.nativeAndroid.receivedCalls, whose entries are name and value pairs.
 */
package cn.pelnolia.hxqw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's part, for the tests and the start: WeChat as another installed app (package
 * com.tencent.mm with the WeChat SDK's own signature constant) that answers a login through the
 * SDK's own message channel, and what the game received through the Egret stand-in.
 */
class Host {
    static void installWeChat() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        // The constant is read by reflection from the SDK class, so the signature matches whatever
        // the SDK checks against.
        info.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The Intent WeChat sends back to this app for a granted login with this code. */
    static Intent answerWeChatLogin(String code) {
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "wechat_sdk_demo_test";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + BuildConfig.wxAppid;
        args.bundle = bundle;
        // send starts an activity in this app, which Robolectric records instead of launching; the
        // next started activity is that Intent.
        MMessageActV2.send(app, args);
        // The wx_token_key extra is added to the recorded Intent before it is handed to
        // WXEntryActivity.
        return shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }

    /** The value of the last call of that name the game received, or null. */
    static String lastCall(String name) {
        String value = null;
        // Scans the whole list, so a later call of the same name wins.
        for (String[] call : MainActivity.nativeAndroid.receivedCalls) {
            if (call[0].equals(name)) value = call[1];
        }
        return value;
    }

    /** Runs the main looper until the game receives a call of that name from a worker, 5 s at most. */
    static String awaitCall(String name) throws InterruptedException {
        // Tries up to 250 times at 20 ms; idling on each round runs the results that a worker
        // posted to the main looper.
        for (int i = 0; i < 250 && lastCall(name) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return lastCall(name);
    }
}
