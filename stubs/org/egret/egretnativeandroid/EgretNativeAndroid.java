/*
 * Interfaces are kept by name; callFromGame runs the named one or logs an error if there is none.
 * callExternalInterface reaches no game and only records each call in receivedCalls. initialize
 * only logs.
 */
package org.egret.egretnativeandroid;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Egret native runtime (the game engine is not rebuilt). It keeps the interfaces
 * the app registers, lets the game's side call one by name, and records every call the game
 * receives. Its root view is a plain FrameLayout.
 */
public class EgretNativeAndroid {
    private static final String TAG = "EgretNativeAndroid";
    private final FrameLayout rootFrameLayout;
    private final Map<String, INativePlayer.INativeInterface> externalInterfaces = new ConcurrentHashMap<>();
    /** Every call the game received, in order, as {name, value}. */
    public final List<String[]> receivedCalls = new CopyOnWriteArrayList<>();

    public EgretNativeAndroid(Context context) {
        rootFrameLayout = new FrameLayout(context);
    }

    /** Starts the game at gameUrl; the stand-in has no game to run and only logs it. */
    public boolean initialize(String gameUrl) {
        Log.i(TAG, "initialize " + gameUrl);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        externalInterfaces.put(name, nativeInterface);
    }

    /** The game receiving a call from the app. */
    public void callExternalInterface(String name, String value) {
        Log.i(TAG, "game received " + name + "(" + value + ")");
        receivedCalls.add(new String[]{name, value});
    }

    /** The game's side of egret.ExternalInterface.call: runs the app's interface of that name. */
    public void callFromGame(String name, String value) {
        INativePlayer.INativeInterface nativeInterface = externalInterfaces.get(name);
        if (nativeInterface == null) {
            Log.e(TAG, "no interface " + name);
            return;
        }
        nativeInterface.callback(value);
    }
}
