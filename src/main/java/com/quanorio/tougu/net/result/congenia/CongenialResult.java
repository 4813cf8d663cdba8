/*
 * Wraps a page of BaseAdviserItem entries as result, then CongenialData, then list, so every
 * adviser listing uses one item type.
 */
package com.quanorio.tougu.net.result.congenia;

import com.quanorio.tougu.net.result.TouguBaseResult;
import com.quanorio.tougu.net.result.tougu.BaseAdviserItem;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of advisers (congenial advisers, rankings, best logs).
 */
public class CongenialResult extends TouguBaseResult {
    private CongenialData data;

    public CongenialData getData() {
        return data;
    }

    public static class CongenialData {
        /**
         * Starts empty, so getList returns an empty list rather than null if nothing assigns the
         * field.
         */
        private List<BaseAdviserItem> list = new ArrayList<BaseAdviserItem>();

        public List<BaseAdviserItem> getList() {
            return list;
        }
    }
}
