/*
 * Popup that downloads an APK from the given URL when shown and reports progress as a percentage.
 * onShow starts an async OkHttp call, and the body is streamed into a .tmp file. That file is
 * renamed to the final name only after a complete, successful read, so a partial download never
 * sits under the final name. UI changes are posted to the view's thread. On success the installer
 * opens and the popup dismisses; on failure the popup stays open and shows the error text.
 */
package com.bravavik.android.base.util;

import android.app.Activity;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavik.android.base.data.FoxBaseNewDownloadBean;
import com.bravavik.android.base.util.xpopup.core.BasePopupView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shows the app's name and the progress while the APK downloads, then opens the installer and
 * closes. The APK lands in tm/md5(url)+"tm.apk", where TuiaUtil looks for it.
 */
public class FoxBaseDownloadDialog extends BasePopupView {

    private final String mUrl;
    private final TextView mProgress;
    /**
     * Last percentage shown; it starts at -1 so that the first computed value, even 0, is shown.
     */
    private int mPercent = -1;

    public FoxBaseDownloadDialog(Activity activity, String url, int type, FoxBaseNewDownloadBean bean) {
        super(activity);
        mUrl = url;
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        // The padding is in pixels, not dp.
        box.setPadding(48, 48, 48, 48);
        TextView name = new TextView(activity);
        name.setText(bean.name);
        mProgress = new TextView(activity);
        mProgress.setText("0%");
        box.addView(name);
        box.addView(mProgress);
        getPopupContentView().addView(box);
    }

    @Override
    protected void onShow() {
        final File file = FoxBaseCommonUtils.checkFileExit("tm", FoxBaseEncryptUtils.encryptMD5ToString(mUrl) + "tm.apk");
        // Writing to a temporary file keeps a partly downloaded APK from being taken as complete.
        final File temp = new File(file.getPath() + ".tmp");
        // A new client is made for each download; the callbacks run on OkHttp's threads.
        new OkHttpClient().newCall(new Request.Builder().url(mUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                    // Checked inside the try, so a failed status also deletes the temporary file
                    // and is reported through fail.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when unknown; total > 0 is then false and no percentage
                    // is shown.
                    long total = response.body().contentLength(), done = 0;
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Example: total 2,000,000 and done 1,010,000 give 50 by integer division,
                        // shown only when it differs from the last value, so there are at most
                        // about 101 updates.
                        if (total > 0 && done * 100 / total != mPercent) {
                            showText((mPercent = (int) (done * 100 / total)) + "%");
                        }
                    }
                } catch (IOException e) {
                    // The temporary file is dropped so a retry starts fresh; the final file is
                    // left untouched.
                    temp.delete();
                    fail(e);
                    return;
                }
                // If the final name cannot be taken, the temporary file stays where it is.
                if (!temp.renameTo(file)) {
                    fail(new IOException("rename failed"));
                    return;
                }
                // post moves to the view's thread to start the installer and remove the popup.
                post(() -> {
                    FoxBaseAppUtil.openFile(getContext(), file);
                    dismiss();
                });
            }
        });
    }

    private void fail(IOException e) {
        FoxBaseLogger.jLog().e("download failed: " + e.getMessage());
        // showText posts its update, so fail can be called from OkHttp's thread.
        showText("下载失败: " + e.getMessage());
    }

    private void showText(final String text) {
        post(() -> mProgress.setText(text));
    }
}
