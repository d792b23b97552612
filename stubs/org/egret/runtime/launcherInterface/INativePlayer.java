/*
 * Only the callback type that is registered with setExternalInterface.
 */
package org.egret.runtime.launcherInterface;

/**
 * Stand-in for the Egret native runtime's player interface: only the callback type the app
 * registers for the game's calls.
 */
public interface INativePlayer {
    interface INativeInterface {
        void callback(String s);
    }
}
