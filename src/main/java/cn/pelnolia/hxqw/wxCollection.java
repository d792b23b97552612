/*
 * Connects the game's WeChat share and login requests to the WeChat open SDK. initWxForEgret
 * stores the MainActivity and registers three game-callable handlers that parse a link;content
 * string and call shareWX; they differ only in the invite flag they set and whether the share goes
 * to the timeline. regToWX fills the static IWXAPI used by sharing, login and getIwxapi, and until
 * it runs every request falls back to a not-installed toast. setWXid turns a user-info JSON reply
 * into one delimited string sent back to the game.
 */
package cn.pelnolia.hxqw;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class wxCollection {
    private final String TAG = "wxCollection";
    /**
     * Static so getIwxapi can give the registered instance to other classes; null until regToWX
     * runs.
     */
    private static IWXAPI iwxapi;
    private MainActivity mActivity;

    /**
     * Set by each handler just before shareWX, which reads it to choose between chat and timeline.
     */
    private boolean isWXPYQ = false;

    public wxCollection() {
    }

    public void initWxForEgret() {
        mActivity = MainActivity.getInstance();
        MainActivity.nativeAndroid.setExternalInterface("wxShare", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                isWXPYQ = false;
                if (s != null && !s.equals("")) {
                    // Only the first two fields are used: a;b;c shares link a with text b, while
                    // a; splits to one element, because split drops trailing empty strings, and is
                    // logged as an error.
                    String[] array = s.split(";");
                    if (array.length >= 2) {
                        shareWX(array[0], array[1]);
                    } else {
                        Log.e(TAG, "Share Content error");
                    }
                } else {
                    Log.e(TAG, "Share Content is null");
                }
            }
        });

        MainActivity.nativeAndroid.setExternalInterface("wxInvite", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                isWXPYQ = false;
                if (s != null && !s.equals("")) {
                    String[] array = s.split(";");
                    if (array.length >= 2) {
                        // The invite flag lives on MainActivity and is set before the share
                        // request goes out.
                        MainActivity.isInvite = true;
                        shareWX(array[0], array[1]);
                    } else {
                        Log.e(TAG, "Share Content error");
                    }
                } else {
                    Log.e(TAG, "Share Content is null");
                }
            }
        });


        MainActivity.nativeAndroid.setExternalInterface("wxPYQ", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // True here sends the share to the timeline scene; the other two handlers reset it
                // to chat.
                isWXPYQ = true;
                if (s != null && !s.equals("")) {
                    String[] array = s.split(";");
                    if (array.length >= 2) {
                        shareWX(array[0], array[1]);
                    } else {
                        Log.e(TAG, "Share Content error");
                    }
                } else {
                    Log.e(TAG, "Share Content is null");
                }
            }


        });
    }


    public void regToWX(Context context, String appId) {
        // The same app id is used to create and register the API; sharing and login both read this
        // instance.
        iwxapi = WXAPIFactory.createWXAPI(context, appId, true);
        iwxapi.registerApp(appId);
    }


    public void loginForWX(Context context) {
        if (iwxapi != null && iwxapi.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // This state value is sent unchanged with every login request.
            req.state = "wechat_sdk_demo_test";
            iwxapi.sendReq(req);
        } else {
            Toast.makeText(context, "您未安裝微信客戶端或未登录微信", Toast.LENGTH_SHORT).show();
        }

    }

    private void shareWX(String link, String content) {
        Log.i(TAG, "shareWX");
        if (iwxapi != null && iwxapi.isWXAppInstalled()) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = link;

            final WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = mActivity.getString(R.string.app_name);
            msg.description = content;

            // The thumbnail is decoded from a bundled drawable on each share.
            Bitmap thumb = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.icon_dns);

            msg.setThumbImage(thumb);

            final SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;

            if (isWXPYQ) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            }

            // mActivity comes from initWxForEgret, which must run before any share.
            String myOpenId = mActivity.getGameUserId();

            if (myOpenId != null && !myOpenId.equals("")) {
                // Drops the first six characters and the last one: a 10-character id keeps
                // characters 6 to 8, three in all. An id shorter than seven characters makes
                // substring throw.
                myOpenId = myOpenId.substring(6, myOpenId.length() - 1);
                req.userOpenId = myOpenId;
            }
            iwxapi.sendReq(req);

        } else {
            MainActivity.tToast.showSToast("您未安裝微信客戶端或未登录微信");
        }

    }

    /**
     * getString throws on any missing key, including province, city, country and privilege, whose
     * values are discarded; a throw before the setters leaves wxCode empty, and that empty string
     * is still sent as setWXCode. A null json sends nothing.
     */
    public void setWXid(JSONObject json, Context context) {
        if (json != null) {
            String openId = "";
            String nickname = "";
            String sex = "";
            String headimgurl = "";
            String unionid = "";
            String wxCode = "";
            try {
                openId = json.getString("openid");
                nickname = json.getString("nickname");
                sex = json.getString("sex");
                json.getString("province");
                json.getString("city");
                json.getString("country");
                headimgurl = json.getString("headimgurl");
                json.getString("privilege");
                unionid = json.getString("unionid");
                mActivity.setOpenId(openId);
                mActivity.setNickname(nickname);

                if (sex != null && !sex.equals("")) {
                    mActivity.setSex(Integer.parseInt(sex));
                }
                // fields joined with "|*|": openid, nickname, headimgurl, sex, unionid
                wxCode = openId;

                if (!nickname.equals("")) {
                    wxCode += "|*|" + nickname;
                } else {
                    wxCode += "|*|";
                }
                if (!headimgurl.equals("")) {
                    wxCode += "|*|" + headimgurl;
                } else {
                    wxCode += "|*|";
                }
                if (!sex.equals("")) {
                    wxCode += "|*|" + sex;
                } else {
                    wxCode += "|*|";
                }
                if (!unionid.equals("")) {
                    wxCode += "|*|" + unionid;
                } else {
                    wxCode += "|*|";
                }
            } catch (JSONException e) {
                e.getStackTrace();
                Log.i("MainActivity", "onResponse:error=" + e.getMessage());
            }

            if (AFApplication.getInstance().isCQPack()) {
                AFApplication.getInstance().isKsUp();
            }

            MainActivity.nativeAndroid.callExternalInterface("setWXCode", wxCode);
        }
    }


    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type, giving webpage followed by the
        // digits; a null type yields the digits alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 返回已注册的IWXAPI
     */
    public static IWXAPI getIwxapi() {
        // Null until regToWX has run.
        return iwxapi;
    }


    /*
    判断 微信是否安装
     */
    public static boolean isWeixinAvilible(Context context) {
        // Checks each installed package name against com.tencent.mm; a null list gives false.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

}
