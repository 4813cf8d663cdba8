/*
 * Extends no base result class, unlike most answers in this package, so it has no shared status
 * fields; data is null when absent.
 */
package com.quanorio.tougu.net.result.newstock;

/**
 * Answer of the shape-based stock selection list; the screen reads only the time of its data.
 */
public class ShapeListResult {
    private ShapeListData data;

    public ShapeListData getData() {
        return data;
    }

    public static class ShapeListData {
        /** "yyyy-MM-dd HH:mm:ss" */
        private String datetime;

        public String getDatetime() {
            return datetime;
        }
    }
}
