/*
 * Keeps each appraisal's stock, forecast and adviser together in one flat JianguItem, with the
 * direction in riseDrop and the expected change as text; data then list holds the page.
 */
package com.quanorio.tougu.net.result.tougu;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of stock appraisals (jiangu): an adviser's call that a stock rises (riseDrop >= 0) or
 * falls by expChangeStr percent within validity days.
 */
public class JianguListBean extends TouguBaseResult {
    private JianguData data;

    public JianguData getData() {
        return data;
    }

    public static class JianguData {
        /**
         * Starts empty, so a data object without list reads as no appraisals.
         */
        private List<JianguItem> list = new ArrayList<JianguItem>();

        public List<JianguItem> getList() {
            return list;
        }
    }

    public static class JianguItem {
        private int id;
        /** milliseconds */
        private long mtime;
        /**
         * riseDrop 1, expChangeStr "5" and validity 10 read as a rise of 5 percent within 10 days;
         * -1 makes it a fall, and 0 also counts as a rise, since the test is >= 0.
         */
        private int riseDrop;
        private int validity;
        /**
         * Text, not a number, so parse it before any comparison with a quote's actual change.
         */
        private String expChangeStr;
        private String stockName;
        private String stockCode;
        /** e.g. "sh" */
        private String stockMarket;
        /** e.g. "cn.sh" */
        private String stockMarketWithCn;
        /** the adviser's average monthly income, in percent */
        private String avgMouthIncome;
        /**
         * 0 when the answer omits it.
         */
        private int readCount;
        /**
         * No default: null when the appraisal has no userInfo object.
         */
        private TouguUserBean userInfo;

        public int getId() {
            return id;
        }

        public long getMtime() {
            return mtime;
        }

        public int getRiseDrop() {
            return riseDrop;
        }

        public int getValidity() {
            return validity;
        }

        public String getExpChangeStr() {
            return expChangeStr;
        }

        public String getStockName() {
            return stockName;
        }

        public String getStockCode() {
            return stockCode;
        }

        public String getStockMarket() {
            return stockMarket;
        }

        public String getStockMarketWithCn() {
            return stockMarketWithCn;
        }

        /**
         * Percent as text: "3.5" means 3.5 percent, so parse it before doing arithmetic.
         */
        public String getAvgMouthIncome() {
            return avgMouthIncome;
        }

        public int getReadCount() {
            return readCount;
        }

        public TouguUserBean getUserInfo() {
            return userInfo;
        }
    }
}
