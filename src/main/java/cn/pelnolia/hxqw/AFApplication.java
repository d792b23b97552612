/*
 * Application subclass that publishes itself as a static singleton, reads the channel id from a
 * bundled JSON config asset, then sets up the device-session, attribution and ad SDKs according to
 * the pack checks. isCQPack, isWDQSPack and isFyPack return constants, while isCJPack and isKsUp
 * re-read the same asset on every call; a CJ result stops onCreate before any SDK setup. Other
 * classes reach channelID and the device session string through getInstance, and report game
 * events through sendEvent, which passes each event to the attribution and analytics libraries.
 */
package cn.pelnolia.hxqw;

import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.anythink.core.api.ATSDK;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import net.security.device.api.SecurityDevice;
import net.security.device.api.SecuritySession;

import org.json.JSONException;
import org.json.JSONObject;

public class AFApplication extends MultiDexApplication {
    /**
     * getInstance returns null until onCreate has stored this object.
     */
    private static AFApplication instance;
    private static final String hsbwzPackageName1 = "com.huangshibaoweizhan.cn";
    private static final String pelnoliaPackageName = "cn.pelnolia.hxqw";

    private static final String wdPackageName3 = "com.wanguobaoweizhan.cn";
    private static final String wdPackageName4 = "com.huangshiweidui.cn";
    private static final String wdPackageName5 = "com.wangshizhanzheng.cn";
    private static final String wdPackageName6 = "com.fy.wgbwz.cn";
    private static final String wdPackageName7 = "com.fy.bwdfw.cn";
    private static final String wdPackageName8 = "com.fy.cbys.hs8.cn";
    private static final String cbshzPackageName1 = "com.chengbaoshouhuzhe.lucky.fun";

    private static final String dfwPackageName = "com.chuanqu.gamejybwz";
    private static final String dfwCpsKey = "YOUR_DFW_CPS_KEY";
    private static final String cqAppKey = "YOUR_CQ_APP_KEY";
    private static final String cqPackageName = "com.chuanqu.hxqs";
    private static final String nsCpsKey = "YOUR_NS_CPS_KEY";
    private static final String dnsPackName = "com.chuanqu.gamednjwf";

    private static final String DFW_UM_APP_KEY = "YOUR_DFW_UMENG_APP_KEY";
    private static final String CQ_UM_APP_KEY = "YOUR_CQ_UMENG_APP_KEY";
    private static final String NS_UM_APP_KEY = "YOUR_NS_UMENG_APP_KEY";
    /**
     * Empty until onCreate parses it, and stays empty if the asset is missing or lacks
     * channel_identify; it becomes the channel for the ad, Umeng and TalkingData setup.
     */
    public String channelID = "";

    private static final String CQ_AF_DEV_KEY = "YOUR_CQ_APPSFLYER_DEV_KEY";

    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    private String devKey = "";


    /**
     * Filled by the thread from sendByAliSDK about 2.5 seconds after start, and only on session
     * code 10000; earlier reads get an empty string.
     */
    public String aliSession = "";

    // context对象在全局始终有效 //
    public static AFApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        NativeContext.setAppContext(this);

        String config = getFromAssets("game/resource/globleconfig/serverList.json");
        try {
            // An empty asset makes the JSONObject constructor throw and a missing key makes get
            // throw; both land in the catch and leave channelID empty.
            channelID = new JSONObject(config).get("channel_identify").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // isCJPack parses the same asset again; when it is true, none of the SDKs below are set
        // up.
        if (isCJPack()) return;

        // With isCQPack fixed to false and isWDQSPack fixed to true, every onCreate that gets here
        // starts the device-session SDK.
        if (!getInstance().isCQPack()) {
            if (getInstance().isWDQSPack()) {
                initALiSDK();
            }
        }

        initAf();


        ATSDK.setNetworkLogDebug(false);
        // The ad SDK takes the channel parsed above, so this must stay after the asset read.
        ATSDK.setChannel(channelID);
        ATSDK.integrationChecking(getApplicationContext());
        ATSDK.init(this, "YOUR_TOPON_APP_ID", "YOUR_TOPON_APP_KEY");
    }


    /**
     * strings needs at least one element. Example: buy, item, sword, count tracks event buy with
     * item=sword, and the unmatched count is dropped.
     */
    public void sendEvent(String[] strings) {
        String eventName = strings[0];
        Map<String, Object> eventValue = new HashMap<>();
        // remaining entries are key/value pairs; a trailing key without a value is skipped
        for (int i = 1; i < strings.length; i += 2) {
            if (i + 1 < strings.length) {
                eventValue.put(strings[i], strings[i + 1]);
            } else {
                break;
            }
        }

        AppsFlyerLib.getInstance().trackEvent(this, eventName, eventValue);
        if (getInstance().isCQPack()) {
            TalkingDataGA.onEvent(eventName, eventValue);
        }
        // The choice follows array length, not map size: buy, item leaves the map empty yet still
        // goes through onEventObject.
        if (strings.length > 1) {
            MobclickAgent.onEventObject(this, eventName, eventValue);
        } else {
            MobclickAgent.onEvent(this, eventName);
        }
    }


    /**
     * With isWDQSPack returning true this uses DFW_UM_APP_KEY; a pack with no key returns early,
     * and channelID should already be parsed because it becomes the channel.
     */
    public void initUM() {
        String appKey = "";
        if (isWDQSPack()) {
            appKey = DFW_UM_APP_KEY;
        }

        if (appKey.equals("")) return;

        UMConfigure.init(this, appKey/*appKey*/, channelID/*channel*/, UMConfigure.DEVICE_TYPE_PHONE, null/*secret*/);

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setProcessEvent(true);//支持多进程打点
    }


    private void initTalkingData() {
        // Uses channelID as the channel, then registers an anonymous account keyed by the device
        // id TalkingData reports.
        TalkingDataGA.init(this, "YOUR_TALKINGDATA_APP_ID", channelID);
        TDGAAccount account = TDGAAccount.setAccount(TalkingDataGA.getDeviceId(this));
        account.setAccountType(TDGAAccount.AccountType.ANONYMOUS);
    }

    private void initAf() {
        // Only packs that are neither Fy nor WDQS start AppsFlyer; with the current constants this
        // returns without starting it.
        if (!isFyPack()) {
            if (isWDQSPack()) return;
            AppsFlyerConversionListener conversionDataListener = new
                    AppsFlyerConversionListener() {
                        @Override
                        public void onConversionDataSuccess(Map<String, Object> data) {
                            for (String attrName : data.keySet()) {
                                Log.i("LOG_TAG", "attribute: " + attrName + " = " + data.get(attrName));
                            }

                        }

                        @Override
                        public void onConversionDataFail(String error) {
                            Log.i("LOG_TAG", "error getting conversion data: " + error);
                        }

                        @Override
                        public void onAppOpenAttribution(Map<String, String> attributionData) {
                            for (String attrName : attributionData.keySet()) {
                                Log.i("LOG_TAG", "attribute: " + attrName + " = " + attributionData.get(attrName));
                            }
                        }

                        @Override
                        public void onAttributionFailure(String errorMessage) {
                            Log.i("LOG_TAG", "error onAttributionFailure : " + errorMessage);
                        }
                    };

            AppsFlyerLib.getInstance().init(devKey, conversionDataListener, getApplicationContext());
            AppsFlyerLib.getInstance().startTracking(this);
        }


    }

    private void initALiSDK() {
        SecurityDevice.getInstance().init(this, "YOUR_ALIYUN_DEVICE_APP_KEY", null);
        sendByAliSDK();
    }

    public void sendByAliSDK() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // The 2500 ms pause gives the init time before getSession; an interrupt is
                    // only logged and the query runs early.
                    sleep(2500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                SecuritySession securitySession = SecurityDevice.getInstance().getSession();
                if (securitySession != null) {
                    // Code 10000 is the only success case; any other code or a null session is
                    // reported to the game as sendByAliSDKError, which needs
                    // MainActivity.nativeAndroid set by then.
                    if (10000 == securitySession.code) {
                        aliSession = securitySession.session;
                    } else {
                        Log.e("AliyunDevice", "getSession error, code: " + securitySession.code);

                        MainActivity.nativeAndroid.callExternalInterface("sendByAliSDKError", "getSession error, code: " + securitySession.code);
                    }
                } else {
                    Log.e("AliyunDevice", "getSession is null.");
                    MainActivity.nativeAndroid.callExternalInterface("sendByAliSDKError", "getSession is null. ");
                }
            }
        };
        thread.start();
    }


    /**
     * Lines are joined with no separator, so the two lines { and } become {}; any failure, such as
     * a missing asset, yields an empty string.
     */
    public String getFromAssets(String fileName) {
        StringBuilder result = new StringBuilder();
        try (InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                result.append(line);
            }
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * True when channel_identify is dnjwfcj or channel_type is chunjin. An empty asset, a parse
     * error or an empty channel_identify gives false; if only channel_type is missing, fy stays
     * empty and the identify check still decides.
     */
    public boolean isCJPack() {
        String config = getFromAssets("game/resource/globleconfig/serverList.json");
        JSONObject object;
        String identify = "";
        String fy = "";
        if (!config.equals("")) {
            try {
                object = new JSONObject(config);
                identify = object.get("channel_identify").toString();
                fy = object.get("channel_type").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (identify.equals("")) return false;
        }
        if (identify.equals("dnjwfcj")) return true;
        if (fy.equals("chunjin")) return true;
        return false;
    }

    /**
     * True only when adDataReport converts to the string 1, so a JSON string "1" or number 1
     * qualifies, while 1.0 or a missing key does not.
     */
    public boolean isKsUp() {
        String config = getFromAssets("game/resource/globleconfig/serverList.json");
        JSONObject object;
        String identify = "";
        if (!config.equals("")) {
            try {
                object = new JSONObject(config);
                identify = object.get("adDataReport").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (identify.equals("")) return false;
        }
        if (identify.equals("1")) {
            return true;
        }
        return false;
    }


    public boolean isCQPack() {
        return false;
    }

    public boolean isWDQSPack() {
        return true;
    }

    public boolean isFyPack() {
        return false;
    }

    public String getAliSession() {
        return aliSession;
    }

    public String getChannelID() {
        return channelID;
    }

    /*
        ad sdk 相关 部分
     */
    public String getAdString() {
        // An exception from getStringFromJni is logged and the empty default is returned.
        String str = "";
        try {
            str = Adelegate.getStringFromJni();
        } catch (Exception e) {
            Log.i("Exception", e.getMessage());
            e.getStackTrace();
        }
        return str;
    }
}
