/*
 * Subclasses must handle success, while error handling is optional because onError does nothing by
 * default.
 */
package com.bravavik.android.base.okgo.callback;

import com.bravavik.android.base.okgo.model.Response;

/**
 * Receives a request's body as text, on the main thread.
 */
public abstract class StringCallback {

    public abstract void onSuccess(Response<String> response);

    /**
     * No answer, or an HTTP error status; message() says which.
     */
    public void onError(Response<String> response) {
    }
}
