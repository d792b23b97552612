/*
 * SecurityDevice.init calls this synchronously.
 */
package net.security.device.api;

/** Stand-in for Aliyun device security's init callback. */
public interface SecurityInitListener {
    void onInitFinish(int code);
}
