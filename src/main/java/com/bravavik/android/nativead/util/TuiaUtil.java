/*
 * Static helpers for the ad code: screen short and long sides in pixels, a device identifier
 * string, a random UUID kept in shared preferences, placeholder filling for a reward HTML
 * template, APK install or download through a popup, and a signed device payload. getPhoneSign
 * falls back to getUUID when telephony values are empty or unavailable. getMD wraps the
 * permission-gated IMEI and getPhoneSign's value in JSON, then gzips it. getSHA hashes a
 * fixed-order parameter string with SHA-1.
 */
package com.bravavik.android.nativead.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.bravavik.android.base.FoxBaseSDK;
import com.bravavik.android.base.data.FoxBaseNewDownloadBean;
import com.bravavik.android.base.util.FoxBaseAppUtil;
import com.bravavik.android.base.util.FoxBaseClickUtils;
import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.base.util.FoxBaseConvertUtils;
import com.bravavik.android.base.util.FoxBaseDownloadDialog;
import com.bravavik.android.base.util.FoxBaseEncryptUtils;
import com.bravavik.android.base.util.FoxBaseSPUtils;
import com.bravavik.android.base.util.FoxBaseScreenUtils;
import com.bravavik.android.base.util.xpopup.XPopup;
import com.bravavik.android.base.util.xpopup.core.BasePopupView;

import java.io.File;
import java.util.UUID;

import org.json.JSONObject;

public class TuiaUtil {

    private static final String TAG = "TuiaUtil";
    /**
     * Holds the value last read or generated by getUUID; it is overwritten on every getUUID call.
     */
    public static String uuid;


    /**
     * 获取屏幕短边边长
     * @return 短边边长
     */
    public static int getScreenShortSide(){
        int screenWidth = FoxBaseScreenUtils.getScreenWidth();
        int screenHeight = FoxBaseScreenUtils.getScreenHeight();

        // Example: 1920x1080 in landscape gives 1080, the same as 1080x1920 in portrait.
        return (screenWidth > screenHeight) ? screenHeight : screenWidth;
    }

    /**
     * 获取屏幕长边边长
     * @return 长边边长
     */
    public static int getScreenLongSide(){
        int screenWidth = FoxBaseScreenUtils.getScreenWidth();
        int screenHeight = FoxBaseScreenUtils.getScreenHeight();

        return (screenWidth > screenHeight) ? screenWidth : screenHeight;
    }


    /**
     * Returns "a" followed by the first non-empty value among "imei"+device id, "sn"+SIM serial
     * and "id"+UUID; for example, with no device id and SIM serial "123" the result is "asn123".
     */
    public static String getPhoneSign(Context context) {

        StringBuilder sb = new StringBuilder();
        sb.append("a");

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();

            if (!TextUtils.isEmpty(imei)) {
                sb.append("imei");
                sb.append(imei);
                return sb.toString();
            }

            String sn = tm.getSimSerialNumber();
            if (!TextUtils.isEmpty(sn)) {
                sb.append("sn");
                sb.append(sn);
                return sb.toString();
            }

            String androidId = getUUID();
            if (!TextUtils.isEmpty(androidId)) {
                sb.append("id");
                sb.append(androidId);
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            sb.append("id");
            sb.append(getUUID());
        }
        return sb.toString();
    }

    // 获取uuid
    public static String getUUID() {
        // Reads the stored "uuid" preference and, when it is empty, generates and saves a random
        // one, so later calls return the same value until the preference is cleared.
        uuid = FoxBaseSPUtils.getInstance().getString("uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            FoxBaseSPUtils.getInstance().setString("uuid", uuid);
        }
        return uuid;
    }


    public static String replaceRewardHtml(String html, JSONObject json) throws Exception {

        // getString throws if "jsUrl" is missing, and the exception reaches the caller. Width and
        // height are the short and long screen sides in dp, so they take portrait values whatever
        // the orientation. The whole JSON text replaces "$tuiaModalData".
        html = html.replace("$jsPath",json.getString("jsUrl"))
                .replace("$screenWidth",""+ FoxBaseConvertUtils.px2dp(getScreenShortSide()))
                .replace("$screenHeight",""+ FoxBaseConvertUtils.px2dp(getScreenLongSide()))
                .replace("$tuiaModalData",json.toString());

        return html;
    }

    /**
     * 安装apk
     *
     * @param context
     * @param url
     */
    private static boolean toInstallApp(Context context, String url) {
        if (context == null || FoxBaseCommonUtils.isEmpty(url)) {
            return false;
        }
        // The cached package is looked up under "tm" with a name made of the URL's MD5 plus
        // "tm.apk", so each download URL maps to one file.
        File file = FoxBaseCommonUtils.checkFileExit("tm", FoxBaseEncryptUtils.encryptMD5ToString(url) + "tm" + ".apk");
        if (file != null && file.exists()) {
            FoxBaseAppUtil.openFile(context, file);
            return true;
        }
        return false;
    }

    /**
     * 下载APK 并自动安装
     *
     * @param context 上下文
     * @param name   app名称
     * @param url     app下载地址
     */
    public static void downloadAndInstall(Activity context, String name, String url) {
        if (context == null || FoxBaseCommonUtils.isEmpty(url)) {
            return;
        }

        // An already downloaded package is opened directly; the download dialog appears only when
        // no cached file exists.
        if(toInstallApp(context,url)){
            return;
        }

        dealNewDowdload(context,name,url);
    }

    //默认使用新下载库
    public static void dealNewDowdload(Activity context, String name, String url){
        try {
            // Skips the dialog when the activity is finishing or when isFastClick reports a
            // repeated tap.
            if (context != null && !context.isFinishing() && !FoxBaseClickUtils.isFastClick()) {
                FoxBaseDownloadDialog dialog = new FoxBaseDownloadDialog(context,url, 4, new FoxBaseNewDownloadBean(url, name, "", null, null));
                // The popup cannot be closed by back, by an outside touch or by dragging, and does
                // not close on its own.
                BasePopupView basePopupView = new XPopup.Builder(context)
                        .dismissOnBackPressed(false)
                        .dismissOnTouchOutside(false)
                        .autoDismiss(false)
                        .enableDrag(false)
                        .hasShadowBg(true)
                        .asCustom(dialog);
                if (!dialog.isShow()) {
                    basePopupView.show();
                }
            }
        } catch (Exception e) {
            // Failures while building or showing the dialog are only printed; the caller gets no
            // signal.
            e.printStackTrace();
        }
    }


    @SuppressLint("MissingPermission")
    public static String getMD(Context context) {
        try {
            JSONObject json = new JSONObject();
            // IMEI is included only when READ_PHONE_STATE is granted, otherwise an empty string;
            // idfa is always empty.
            json.put("imei", (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) ? FoxBaseCommonUtils.getIMEI() : "");
            json.put("idfa", "");
            json.put("device_id", getPhoneSign(FoxBaseSDK.getContext()));
            json.put("api_version", "1.0.0");

            AdLogUtils.dTag(null, "jsonObject  is  " + json.toString());
            // The JSON is gzip-compressed by GzipUtils; on any exception the method logs and
            // returns null.
            return GzipUtils.compressForGzip(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
            AdLogUtils.eTag(TAG, "get MD error : " + e.getMessage());
        }
        return null;
    }


    /**
     * SHA-1 of the parameters in fixed order. For example nonce 7 and timestamp 1000 give
     * "appSecret=...&md=...&nonce=7&timestamp=1000". A null md is formatted as the text "null".
     */
    public static String getSHA(String appSecret, String md, int nonce,long timestamp) {
        String originStr = String.format("appSecret=%s&md=%s&nonce=%d&timestamp=%d", appSecret, md, nonce, timestamp);
        return SHAUtil.sha1(originStr);
    }
}
