/*
 * Hosts the Egret game and connects its named calls to WeChat login, analytics events, the splash
 * screen and the game's user id. onCreate sets the static instance and nativeAndroid before
 * anything else can read them, since WXEntryActivity reaches this screen through getInstance. The
 * WeChat user fields are written from outside through setters, while userId is written by the game
 * and read back through getGameUserId.
 */
package cn.pelnolia.hxqw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

/**
 * The game screen. It starts the Egret game, registers the game's calls and keeps the WeChat
 * user's openid, nickname and sex.
 */
public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";
    /**
     * Set in onCreate, so it is null until the first screen is created and then holds the latest
     * one.
     */
    private static MainActivity instance;
    public static EgretNativeAndroid nativeAndroid;
    public static TToast tToast;
    public static boolean isInvite = false;

    /**
     * The WeChat bridge whose share callbacks are registered; WXEntryActivity hands it the user info.
     */
    public wxCollection mWxCollection;
    private String userId = "";
    private String openId = "";
    private String nickname = "";
    private int sex = 0;
    private boolean isAd = false;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        nativeAndroid = new EgretNativeAndroid(this);
        tToast = new TToast(this);
        // The game page is loaded from the app's game folder before its root layout becomes the
        // whole content view.
        nativeAndroid.initialize("game/index.html");
        setContentView(nativeAndroid.getRootFrameLayout());

        AFApplication.getInstance().initUM();

        // WeChat is registered before the game's calls are set, so a wxLogin call always finds
        // mWxCollection ready.
        mWxCollection = new wxCollection();
        mWxCollection.initWxForEgret();
        mWxCollection.regToWX(this, BuildConfig.wxAppid);
        setExternalInterfaces();
    }

    private void setExternalInterfaces() {
        nativeAndroid.setExternalInterface("wxLogin", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                mWxCollection.loginForWX(MainActivity.this);
            }
        });
        // "name;k1;v1;..." as AFApplication.sendEvent takes it.
        nativeAndroid.setExternalInterface("sendEvent", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // Example: "level_up;lv;3" is passed on as ["level_up", "lv", "3"].
                AFApplication.getInstance().sendEvent(s.split(";"));
            }
        });
        // "placementId;splashType"
        nativeAndroid.setExternalInterface("showSplash", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // split always returns at least one item, so array[0] exists; a string without ';'
                // sends no splash_type.
                String[] array = s.split(";");
                Intent intent = new Intent(MainActivity.this, TopOnSplash.class);
                intent.putExtra("splash_rit", array[0]);
                if (array.length > 1) {
                    intent.putExtra("splash_type", array[1]);
                }
                startActivity(intent);
            }
        });
        nativeAndroid.setExternalInterface("setUserId", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // Stored exactly as the game sends it, including an empty string.
                userId = s;
            }
        });
    }

    /**
     * Marks that the game screen is coming back from an ad.
     */
    public void setIsAd() {
        isAd = true;
    }

    public void adShowlogForCq(String adCodeId, int sendStat) {
        Log.i(TAG, "adShowlogForCq " + adCodeId + " " + sendStat);
    }

    public String getGameUserId() {
        return userId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
