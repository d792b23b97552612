/*
 * Until init runs, getSession is null; init at once stores code 10000 and a random UUID.
 */
package net.security.device.api;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for Aliyun device security (a security service, not rebuilt): after init, a session
 * with code 10000 and an id made at init; before init, no session.
 */
public class SecurityDevice {
    private static final SecurityDevice instance = new SecurityDevice();
    private volatile SecuritySession session;

    public static SecurityDevice getInstance() {
        return instance;
    }

    public void init(Context context, String appKey, SecurityInitListener listener) {
        SecuritySession made = new SecuritySession();
        made.code = 10000;
        made.session = UUID.randomUUID().toString();
        session = made;
        if (listener != null) {
            listener.onInitFinish(made.code);
        }
    }

    public SecuritySession getSession() {
        return session;
    }
}
