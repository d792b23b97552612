/*
 * printStackTrace returns the code and description as text.
 */
package com.anythink.core.api;

/** Stand-in for TopOn's load error. */
public class AdError {
    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /** TopOn's name for the error's text. */
    public String printStackTrace() {
        return "code:" + code + ", desc:" + desc;
    }
}
