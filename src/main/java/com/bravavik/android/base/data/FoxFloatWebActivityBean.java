/*
 * Holds the nested data object, whose getters expose the page address and the mark that chooses
 * how it opens.
 */
package com.bravavik.android.base.data;

/**
 * Answer of the floating ad's getActivityUrl request: {"data":{"activityUrl":..,"activityMark":..}}.
 */
public class FoxFloatWebActivityBean {

    private DataBean data;

    /**
     * Returns null when the answer had no data object.
     */
    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The page address that the mark decides how to open.
         */
        private String activityUrl;
        /** 1 opens FoxActivity, 2 the popup. */
        private int activityMark;

        public String getActivityUrl() {
            return activityUrl;
        }

        public int getActivityMark() {
            return activityMark;
        }
    }
}
