/*
 * A local HTTP server for tests that answers fixed bodies on given paths and records each request
 * it gets; waitFor polls a condition while running the main looper.
 */
package com.bravavik.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.*;
import java.util.function.BooleanSupplier;

public class LocalServer {
    /**
     * A Vector is used because handlers add to it from the server's own thread while the test
     * reads it.
     */
    public final List<String> seen = new Vector<>();
    /**
     * Port 0 binds any free port, and url reads the chosen port back.
     */
    private final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);

    /**
     * Arguments pair up as path, body, path, body; an odd count leaves the last path without a
     * body, and pathBody[i + 1] then throws.
     */
    public LocalServer(String... pathBody) throws Exception {
        for (int i = 0; i < pathBody.length; i += 2) {
            byte[] body = pathBody[i + 1].getBytes("UTF-8");
            server.createContext(pathBody[i], ex -> {
                seen.add(ex.getRequestMethod() + " " + ex.getRequestURI());
                // The length is the byte count of the UTF-8 body, so non-ASCII text is sized
                // correctly.
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            });
        }
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Tries up to 250 rounds of 20 ms, about 5 s; idling before each check runs callbacks
        // posted to the main thread.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
