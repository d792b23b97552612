/*
 * Receives WeChat's replies through the shared IWXAPI, whether this screen is newly created or
 * reused. On a successful SendAuth reply it starts a background thread that makes two OAuth GET
 * calls in turn: the first yields access_token and openid, which the second needs. The user info
 * JSON is then handed to MainActivity's wxCollection on the UI thread. The screen finishes right
 * after onResp, so the thread outlives it.
 */
package cn.pelnolia.hxqw.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import cn.pelnolia.hxqw.BuildConfig;
import cn.pelnolia.hxqw.MainActivity;
import cn.pelnolia.hxqw.wxCollection;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * WeChat returns here. A successful login code is traded for the user's info, which goes to the
 * game screen's wxCollection; then this screen finishes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";
    /**
     * One client is shared by every request this screen makes.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * WeChat's OAuth API. The system property "wx.api" points it elsewhere, e.g. at a local server.
     */
    public static String apiBase = System.getProperty("wx.api", "https://api.weixin.qq.com/");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent calls back onReq or onResp on this object.
        wxCollection.getIwxapi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when the screen is reused.
        setIntent(intent);
        wxCollection.getIwxapi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.i(TAG, "onResp errCode=" + baseResp.errCode);
        // Cancelled or denied logins, and replies that are not logins such as shares, only finish
        // the screen.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK && baseResp instanceof SendAuth.Resp) {
            getUserInfo(((SendAuth.Resp) baseResp).code);
        }
        // finish runs before the info arrives; the later runOnUiThread still posts to the main
        // thread.
        finish();
    }

    /**
     * Runs off the main thread: code -> access_token and openid -> user info, handed on on the main
     * thread.
     */
    private void getUserInfo(final String code) {
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject token = get("sns/oauth2/access_token?appid=" + BuildConfig.wxAppid + "&secret="
                            + BuildConfig.wxAppSecret + "&code=" + code + "&grant_type=authorization_code");
                    final JSONObject userInfo = get("sns/userinfo?access_token=" + token.getString("access_token")
                            + "&openid=" + token.getString("openid"));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // MainActivity.onCreate must have run, since it sets the instance read
                            // here.
                            MainActivity.getInstance().mWxCollection.setWXid(userInfo, WXEntryActivity.this);
                        }
                    });
                } catch (Exception e) {
                    // Any network, HTTP or JSON failure, including a missing access_token key, is
                    // only logged, and the game receives no info.
                    Log.e(TAG, "getUserInfo error: " + e.getMessage());
                }
            }
        }.start();
    }

    private static JSONObject get(String path) throws Exception {
        Request request = new Request.Builder().url(apiBase + path).build();
        // execute blocks, so this is only called from the background thread; the body is parsed as
        // JSON whatever the HTTP status, and a body that is not JSON throws.
        return new JSONObject(CLIENT.newCall(request).execute().body().string());
    }
}
