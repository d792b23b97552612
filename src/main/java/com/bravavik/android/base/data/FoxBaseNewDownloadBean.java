/*
 * Plain holder for a download; the constructor accepts packageName, iconUrl and md5 but stores
 * only two fields.
 */
package com.bravavik.android.base.data;

/**
 * What the download popup shows and fetches. Only url and name are read.
 */
public class FoxBaseNewDownloadBean {

    public final String url;
    public final String name;

    public FoxBaseNewDownloadBean(String url, String name, String packageName, String iconUrl, String md5) {
        this.url = url;
        this.name = name;
    }
}
