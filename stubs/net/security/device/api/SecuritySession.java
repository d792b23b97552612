/*
 * Plain mutable fields, set by SecurityDevice.init.
 */
package net.security.device.api;

/** Stand-in for Aliyun device security's session: a result code and the session id. */
public class SecuritySession {
    public int code;
    public String session;
}
