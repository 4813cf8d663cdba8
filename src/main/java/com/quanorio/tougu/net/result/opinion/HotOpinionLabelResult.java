/*
 * data wraps the list of labels. The list starts empty, so callers can iterate without a null
 * check as long as data itself was present.
 */
package com.quanorio.tougu.net.result.opinion;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.ArrayList;
import java.util.List;

/** The hot-opinion labels: each with its id and the title its page shows. */
public class HotOpinionLabelResult extends TouguBaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<LableItem> list = new ArrayList<LableItem>();

        public List<LableItem> getList() {
            return list;
        }
    }

    public static class LableItem {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
