/*
 * Launch activity that loads one TopOn splash ad for the placement id in the splash_rit extra and
 * leaves for MainActivity once the ad is dismissed, times out or finds no fill. Ad events are
 * reported to the game layer through MainActivity.nativeAndroid, and each callback that leaves
 * goes through goToMainActivity. On Android 8.0 a translucent theme makes the platform reject
 * orientation requests, so the activity clears its orientation before super.onCreate and ignores
 * later requests in setRequestedOrientation.
 */
package cn.pelnolia.hxqw;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.anythink.splashad.api.IATSplashEyeAd;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class TopOnSplash extends FragmentActivity implements ATSplashAdListener {

    private static String TAG = "TopOnSplash";

    ATSplashAd splashAd;

    private String splashId = "";
    FrameLayout container = null;
    private String splashType = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        //Fix "Only fullscreen activities can request orientation"
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // This must run before super.onCreate, where Android 8.0 checks the orientation of
            // translucent activities.
            if (isTranslucentOrFloating()) {
                fixOrientation();
            }
        }

        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Lets content draw into the display cutout area on Android 9 and later.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        setContentView(R.layout.activity_topon_splash);
        // Either extra may be absent and read as null; splashType is only echoed back in the
        // dismiss report.
        splashId = getIntent().getStringExtra("splash_rit");
        splashType = getIntent().getStringExtra("splash_type");
        container = findViewById(R.id.splash_ad_container);
        MainActivity.tToast.showSToast("正在加载中。。。。");
        // The activity itself is the listener, so every load result arrives in the callbacks
        // below.
        splashAd = new ATSplashAd(this, splashId, this);
        //Loading AD
        splashAd.loadAd();

    }

    @Override
    public void onAdLoaded(boolean isTimeout) {
        Log.i(TAG, "TopOnSplash:onAdLoaded" + "  b = " + isTimeout);
//        容错处理
        if (!isTimeout) {
            if (container == null) {
                goToMainActivity();
            } else {
                splashAd.show(this, container);
            }
        }

    }

    @Override
    public void onAdLoadTimeout() {
        Log.i(TAG, "TopOnSplash:onAdLoadTimeout");
        goToMainActivity();
    }

    @Override
    public void onNoAdError(AdError adError) {
        Log.i(TAG, "TopOnSplash:onNoAdError" + "=" + adError.printStackTrace());
        goToMainActivity();
    }

    @Override
    public void onAdShow(ATAdInfo atAdInfo) {
        MainActivity.nativeAndroid.callExternalInterface("SplashAdShow", "");
        adShowlogForCq(splashId, 0);
    }

    @Override
    public void onAdClick(ATAdInfo atAdInfo) {
        MainActivity.nativeAndroid.callExternalInterface("SplashAdClick", "");
    }

    @Override
    public void onAdDismiss(ATAdInfo atAdInfo, IATSplashEyeAd iatSplashEyeAd) {

        int networkFirmId = atAdInfo.getNetworkFirmId();
        String network = "ks";
        // Firm id 8 maps to gdt, 15 to csj, and every other id to ks.
        if (networkFirmId == 8) {
            network = "gdt";
        } else if (networkFirmId == 15) {
            network = "csj";
        }
        String networkPlacementId = atAdInfo.getNetworkPlacementId();
        double ecpm = atAdInfo.getEcpm();
        // Sends network;placement;ecpm;type, for example csj;p1;12.5;start for firm 15, placement
        // p1, eCPM 12.5 and type start. The event name differs only in case from the SplashAdShow
        // sent in onAdShow.
        MainActivity.nativeAndroid.callExternalInterface("splashAdShow", "" + network + ";" + networkPlacementId + ";" + ecpm + ";" + splashType);

        goToMainActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (splashAd != null) {
            // The null check covers destruction before onCreate reached the ad's creation.
            splashAd.onDestory();
        }
    }

    public void goToMainActivity() {
        // setIsAd runs on the existing MainActivity instance, so MainActivity.getInstance() must
        // be non-null here; finish removes the splash from the back stack.
        MainActivity.getInstance().setIsAd();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }


    private void adShowlogForCq(String adCodeId, int sendStat) {
        // Forwards only when isCQPack is true; onAdShow passes sendStat 0.
        if (AFApplication.getInstance().isCQPack()) {
            MainActivity.getInstance().adShowlogForCq(adCodeId, sendStat);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        Log.i(TAG, "TopOnSplash:onPointerCaptureChanged");
    }

    //判断 Activity 是否是 透明主题
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            // Reads the hidden Window styleable array and calls
            // ActivityInfo.isTranslucentOrFloating by reflection; any failure is caught and
            // reported as not translucent.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    //8.0 固定方向
    private boolean fixOrientation() {
        try {
            // Writes the private mActivityInfo field directly; if reflection fails it returns
            // false and changes nothing.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            // With no fixed orientation, the fullscreen check in super.onCreate has nothing to reject.
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        //Fix "Only fullscreen activities can request orientation"；
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // On Android 8.0 a translucent activity drops the request instead of passing it to the
            // platform, which would throw.
            if (isTranslucentOrFloating()) {
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }
}
