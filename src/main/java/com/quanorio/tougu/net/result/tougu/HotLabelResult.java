/*
 * Holds label names as a plain string array inside data; data is null when absent, but a present
 * data without list still yields zero sub-tabs.
 */
package com.quanorio.tougu.net.result.tougu;

import com.quanorio.tougu.net.result.TouguBaseResult;

/**
 * The hot opinion labels of a column, shown as the opinion tab's sub-tabs.
 */
public class HotLabelResult extends TouguBaseResult {
    private HotLabelData data;

    public HotLabelData getData() {
        return data;
    }

    public static class HotLabelData {
        private String[] list = new String[0];

        public String[] getList() {
            return list;
        }
    }
}
