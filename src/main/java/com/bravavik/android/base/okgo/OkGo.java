/*
 * Builds GET or POST requests whose execute enqueues them on one shared OkHttp client. Both a
 * network reply and a failure go through deliver, which wraps them in a Response and posts the
 * StringCallback to a main-thread Handler, so callers can touch views there. Success needs a 2xx
 * status; any other status reaches onError with the body still attached.
 */
package com.bravavik.android.base.okgo;

import android.os.Handler;
import android.os.Looper;

import com.bravavik.android.base.okgo.callback.StringCallback;
import com.bravavik.android.base.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * Small HTTP helper over OkHttp: the call runs on OkHttp's threads, the callback on the main thread.
 */
public class OkGo {

    /**
     * Shared, so all requests reuse one connection pool and thread pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static <T> Request<T> get(String url) {
        return new Request<>(url, false);
    }

    /**
     * The body is empty.
     */
    public static <T> Request<T> post(String url) {
        return new Request<>(url, true);
    }

    public static class Request<T> {

        private final String url;
        private final boolean post;

        Request(String url, boolean post) {
            this.url = url;
            this.post = post;
        }

        public void execute(final StringCallback callback) {
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url);
            if (post) {
                // A POST carries a zero-length body with no content type.
                builder.post(RequestBody.create(null, new byte[0]));
            }
            CLIENT.newCall(builder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A failure has no body; the message is the IOException's text, which may be
                    // null.
                    deliver(callback, null, e.getMessage(), false);
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) throws IOException {
                    // The body is read here on OkHttp's thread, which keeps network reads off the
                    // main thread; string() also closes it.
                    String body = response.body().string();
                    // Example: a 404 gives a message such as "404 Not Found" and goes to onError.
                    deliver(callback, body, response.code() + " " + response.message(), response.isSuccessful());
                }
            });
        }

        private static void deliver(final StringCallback callback, String body, String message, final boolean ok) {
            final Response<String> response = new Response<>(body, message);
            MAIN.post(() -> {
                if (ok) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            });
        }
    }
}
