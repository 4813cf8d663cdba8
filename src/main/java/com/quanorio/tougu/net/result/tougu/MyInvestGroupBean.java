package com.quanorio.tougu.net.result.tougu;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.List;

/**
 * A page of the user's investment groups (ApiUrls4.MY_INVEST_GROUP_LIST): each group's id, name,
 * creation time (ms) and access limits.
 */
public class MyInvestGroupBean extends TouguBaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<InvestItem> list;

        public List<InvestItem> getList() {
            return list;
        }
    }

    public static class InvestItem {
        private int id;
        private String pname;
        private long ctime;
        private int limits;

        public int getId() {
            return id;
        }

        public String getPname() {
            return pname;
        }

        public long getCtime() {
            return ctime;
        }

        public int getLimits() {
            return limits;
        }
    }
}
