/*
 * Declares one static native method whose body lives in the native library, returning its text to
 * Java.
 */
package cn.pelnolia.hxqw;

/**
 * Ad strings answered by the native library. Without that library the call throws
 * UnsatisfiedLinkError.
 */
public class Adelegate {
    public static native String getStringFromJni();
}
