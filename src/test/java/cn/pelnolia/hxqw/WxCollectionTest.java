/*
 * Tests the game's WeChat calls against a WeChat installed on the Robolectric device. Shares and
 * invites build requests in the right scene, a missing WeChat only shows a toast, a login brings
 * the user info to the game through setWXCode, and setWXid joins the user fields with |*|.
 */
package cn.pelnolia.hxqw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import cn.pelnolia.hxqw.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.wechat.OAuthServer;

@RunWith(RobolectricTestRunner.class)
public class WxCollectionTest {

    /** The request the app last sent to WeChat. */
    private static Intent sentToWeChat() {
        // Asserts that the next started activity targets the WeChat package, so each call to this
        // helper consumes one sent request.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        return intent;
    }

    private static SendMessageToWX.Req share(String name, String payload) {
        MainActivity.nativeAndroid.callFromGame(name, payload);
        // The request is rebuilt from the Intent's extras, which is the same Bundle the SDK wrote.
        return new SendMessageToWX.Req(sentToWeChat().getExtras());
    }

    @Test
    public void sharesReachWeChatInTheirScene() throws Exception {
        Host.installWeChat();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(wxCollection.isWeixinAvilible(RuntimeEnvironment.getApplication()));
        // The user id set here shapes userOpenId, and 0123456789 is expected to yield 678.
        MainActivity.nativeAndroid.callFromGame("setUserId", "0123456789");

        // The payload splits on ; into the page url and the description; the title is fixed and a
        // thumbnail is attached.
        SendMessageToWX.Req req = share("wxPYQ", "https://example.com/p;Come and play");
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("https://example.com/p", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("Come and play", req.message.description);
        assertEquals("HXQW", req.message.title);
        assertTrue(req.message.thumbData.length > 0);
        assertEquals("678", req.userOpenId);

        assertEquals(SendMessageToWX.Req.WXSceneSession, share("wxShare", "https://example.com/q;Hi").scene);
        // wxShare leaves isInvite false, while wxInvite, in the same chat scene, sets it.
        assertFalse(MainActivity.isInvite);
        assertEquals(SendMessageToWX.Req.WXSceneSession, share("wxInvite", "https://example.com/i;Join").scene);
        assertTrue(MainActivity.isInvite);
    }

    @Test
    public void withoutWeChatOnlyTheUserIsTold() {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(wxCollection.isWeixinAvilible(RuntimeEnvironment.getApplication()));
        MainActivity.nativeAndroid.callFromGame("wxShare", "https://example.com/p;Hi");
        assertEquals("您未安裝微信客戶端或未登录微信", ShadowToast.getTextOfLatestToast());
        // The reset makes the next assertion see the login's toast rather than the share's.
        ShadowToast.reset();
        MainActivity.nativeAndroid.callFromGame("wxLogin", "");
        assertEquals("您未安裝微信客戶端或未登录微信", ShadowToast.getTextOfLatestToast());
        // Without WeChat, nothing is sent to another app.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ShadowLog.clear();
        // A payload with no ; separator logs Share Content error under the wxCollection tag.
        MainActivity.nativeAndroid.callFromGame("wxPYQ", "no-link");
        assertEquals("Share Content error", ShadowLog.getLogsForTag("wxCollection").get(0).msg);
    }

    @Test
    public void loginBringsTheUserInfoToTheGame() throws Exception {
        Host.installWeChat();
        OAuthServer server = new OAuthServer();
        // Points the token exchange at the local stub, which derives the openid, nickname and head
        // url from the code.
        WXEntryActivity.apiBase = server.baseUrl();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            MainActivity.nativeAndroid.callFromGame("wxLogin", "");
            // The login request asks for the user info scope.
            assertEquals("snsapi_userinfo", new SendAuth.Req(sentToWeChat().getExtras()).scope);

            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, Host.answerWeChatLogin("c1")).create().get();
            assertTrue(entry.isFinishing());
            // The joined order is openid, nickname, head image url, sex, unionid.
            assertEquals("openid_c1|*|nick_openid_c1|*|http://127.0.0.1/head/openid_c1|*|1|*|union_openid_c1",
                    Host.awaitCall("setWXCode"));
            assertEquals("openid_c1", ReflectionHelpers.getField(main, "openId"));
            assertEquals("nick_openid_c1", ReflectionHelpers.getField(main, "nickname"));
            assertEquals(1, (int) ReflectionHelpers.getField(main, "sex"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void userInfoFieldsJoinForTheGame() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        JSONObject user = new JSONObject("{\"openid\": \"o\", \"nickname\": \"\", \"sex\": \"2\", \"province\": \"\","
                + " \"city\": \"\", \"country\": \"\", \"headimgurl\": \"\", \"privilege\": [], \"unionid\": \"u\"}");
        main.mWxCollection.setWXid(user, main);
        // An empty nickname and an empty head url leave empty segments, and sex given as the
        // string 2 passes through unchanged.
        assertEquals("o|*||*||*|2|*|u", Host.lastCall("setWXCode"));

        user.remove("province");
        // With province missing, the call sends an empty value instead, so every listed key must
        // be present.
        main.mWxCollection.setWXid(user, main);
        assertEquals("", Host.lastCall("setWXCode"));
    }
}
