/*
 * Plain data holders that Gson fills from the floating page's JSON; callers read them through
 * getters only, since there are no setters.
 */
package com.bravavik.android.view.bean;

/**
 * What the floating ad page reports.
 */
public class FloatWebBean {

    /**
     * An area in percent of the content view.
     */
    public static class AreaInfo {
        /**
         * Gson sets these private fields by reflection and uses the field names as JSON keys, so
         * renaming a field breaks the mapping; a missing key leaves the float at 0.
         */
        private float left;
        private float top;
        private float width;
        private float height;

        public float getLeft() {
            return left;
        }

        public float getTop() {
            return top;
        }

        public float getWidth() {
            return width;
        }

        public float getHeight() {
            return height;
        }
    }

    public static class ClickInfo {
        /**
         * Filled from keys named exactly reportClickUrl and getActivityUrl; a missing key leaves
         * its field null.
         */
        private String reportClickUrl;
        private String getActivityUrl;

        public String getReportClickUrl() {
            return reportClickUrl;
        }

        public String getGetActivityUrl() {
            return getActivityUrl;
        }
    }
}
