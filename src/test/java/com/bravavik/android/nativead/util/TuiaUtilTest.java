/*
 * Robolectric tests pin down several TuiaUtil behaviours: screen sides across orientations,
 * filling the reward template, the device sign's fallback from IMEI to SIM serial to a kept UUID,
 * APK download and install, and the gzip, Base64 and SHA request signing. Before each test, setUp
 * passes the test application to FoxBaseSDK.init and keeps the shadow TelephonyManager, through
 * which the tests set the IMEI and SIM serial that TuiaUtil reads.
 */
package com.bravavik.android.nativead.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.ViewGroup;

import com.bravavik.android.LocalServer;
import com.bravavik.android.base.FoxBaseSDK;
import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.base.util.FoxBaseEncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.*;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class TuiaUtilTest {
    private Application app;
    private ShadowTelephonyManager tm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FoxBaseSDK.init(app);
        tm = shadowOf(app.getSystemService(TelephonyManager.class));
    }

    @Test
    public void screenSidesInBothOrientations() {
        for (String q : new String[]{"w400dp-h800dp-port", "+land"}) {
            // The "+land" qualifier is added to the first qualifiers and Robolectric swaps width
            // and height, so both passes must give a short side of 400 and a long side of 800 dp.
            RuntimeEnvironment.setQualifiers(q);
            assertEquals(400, TuiaUtil.getScreenShortSide());
            assertEquals(800, TuiaUtil.getScreenLongSide());
        }
    }

    @Test
    public void rewardHtml() throws Exception {
        // 320 and 470 are Robolectric's default screen width and height in dp; $jsPath takes jsUrl
        // and $tuiaModalData takes the whole JSON text.
        assertEquals("j.js 320 470 {\"jsUrl\":\"j.js\"}", TuiaUtil.replaceRewardHtml(
                "$jsPath $screenWidth $screenHeight $tuiaModalData", new JSONObject("{\"jsUrl\":\"j.js\"}")));
        // Without a jsUrl key the call must throw JSONException, even for an empty template.
        assertThrows(JSONException.class, () -> TuiaUtil.replaceRewardHtml("", new JSONObject()));
    }

    @Test
    public void phoneSignFromImeiThenSimThenKeptUuid() {
        tm.setDeviceId("864");
        tm.setSimSerialNumber("8986");
        assertEquals("aimei864", TuiaUtil.getPhoneSign(app));
        tm.setDeviceId(null);
        assertEquals("asn8986", TuiaUtil.getPhoneSign(app));
        tm.setSimSerialNumber(null);
        String sign = TuiaUtil.getPhoneSign(app);
        // With neither id set, the sign is aid plus TuiaUtil.uuid, and the next call must repeat
        // it, so the UUID is kept between calls.
        assertEquals("aid" + TuiaUtil.uuid, sign);
        assertEquals(sign, TuiaUtil.getPhoneSign(app));
    }

    @Test
    public void downloadAndInstall() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        TuiaUtil.downloadAndInstall(activity, "App", "");
        assertNull(shadowOf(app).getNextStartedActivity());

        String url = "http://x/kept.apk";
        // A one-byte file already at this URL's cache path must be installed as it is, because
        // nothing serves host x.
        Files.write(apk(url).toPath(), new byte[1]);
        TuiaUtil.downloadAndInstall(activity, "App", url);
        assertInstall(url);

        LocalServer server = new LocalServer("/new.apk", "APK");
        url = server.url("/new.apk");
        TuiaUtil.downloadAndInstall(activity, "App", url);
        // One view is added to the content while the download runs, and its removal marks the end
        // of the download.
        assertEquals(1, content.getChildCount());
        LocalServer.waitFor(() -> content.getChildCount() == 0);
        server.stop();
        assertInstall(url);
        assertEquals("APK", new String(Files.readAllBytes(apk(url).toPath()), "UTF-8"));
    }

    private File apk(String url) {
        // This is the cache file the code must use: folder tm, named by the URL's MD5 followed by
        // tm.apk, so each URL gets its own file.
        return FoxBaseCommonUtils.checkFileExit("tm", FoxBaseEncryptUtils.encryptMD5ToString(url) + "tm.apk");
    }

    private void assertInstall(String url) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The intent must view the file through the fileprovider's tm path as an APK, with exactly
        // the read-grant and new-task flags.
        assertEquals(Intent.ACTION_VIEW + " content://cn.pelnolia.hxqw.fileprovider/tm/" + apk(url).getName()
                + " application/vnd.android.package-archive", intent.getAction() + " " + intent.getData() + " " + intent.getType());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
    }

    @Test
    public void requestSigning() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        tm.setDeviceId("864");
        byte[] md = Base64.decode(TuiaUtil.getMD(app), Base64.NO_WRAP);
        // Scanner.next reads up to the first whitespace, which takes the whole JSON because it
        // contains none; device_id equals the phone sign.
        assertEquals("{\"imei\":\"864\",\"idfa\":\"\",\"device_id\":\"aimei864\",\"api_version\":\"1.0.0\"}",
                new Scanner(new GZIPInputStream(new ByteArrayInputStream(md)), "UTF-8").next());
        // Fixed inputs pin the hash, so any change in how the four arguments are combined fails
        // here.
        assertEquals("c360cd0ada0845454b01ac36328debdde46203a3", TuiaUtil.getSHA("s", "m", 7, 1000));
    }
}
