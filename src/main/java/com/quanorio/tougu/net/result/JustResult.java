/*
 * The answer head comes from TouguBaseResult. The body is one DataEntity whose list holds
 * ListEntity appraisals, each naming the user, the stock by name and code, a url and the risedrop
 * sign. Getters only.
 */
package com.quanorio.tougu.net.result;

import java.util.ArrayList;
import java.util.List;

/**
 * The latest stock appraisals (jiangu) shown two at a time in the opinion page's ticker: who
 * called which stock up or down.
 */
public class JustResult extends TouguBaseResult {
    /**
     * Unlike the list inside it, data has no initializer: getData returns null until data is
     * filled, so check it before calling getList.
     */
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<ListEntity> list = new ArrayList<ListEntity>();

        public List<ListEntity> getList() {
            return list;
        }

        public static class ListEntity {
            private int id;
            private String url;
            private String username;
            /** above 0 bullish, below 0 bearish */
            private int risedrop;
            /**
             * A risedrop of 0, which is also the value when the field is absent, counts as neither
             * bullish nor bearish.
             */
            private String stockname;
            private String stockcode;

            public int getId() {
                return id;
            }

            public String getUrl() {
                return url;
            }

            public String getUsername() {
                return username;
            }

            public int getRisedrop() {
                return risedrop;
            }

            public String getStockname() {
                return stockname;
            }

            public String getStockcode() {
                return stockcode;
            }
        }
    }
}
