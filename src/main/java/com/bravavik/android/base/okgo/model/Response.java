/*
 * Immutable pair built by OkGo.deliver; body is null when the request failed before any answer
 * came.
 */
package com.bravavik.android.base.okgo.model;

/**
 * Body and status message of one request.
 */
public class Response<T> {

    private final T body;
    private final String message;

    public Response(T body, String message) {
        this.body = body;
        this.message = message;
    }

    public T body() {
        return body;
    }

    public String message() {
        return message;
    }
}
