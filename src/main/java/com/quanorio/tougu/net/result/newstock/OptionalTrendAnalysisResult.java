package com.quanorio.tougu.net.result.newstock;

import com.quanorio.tougu.net.result.BaseResultWeb;
import java.util.ArrayList;
import java.util.List;

/**
 * The trend signals on the user's own stocks, a page from a start on: nextStart is -1 after the last page; valid is false when the user has not paid for the service (productSubId names it).
 */
public class OptionalTrendAnalysisResult extends BaseResultWeb {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private boolean valid;
        private String productSubId;
        private int nextStart;
        private List<DataItem> record = new ArrayList<DataItem>();

        public boolean isValid() {
            return valid;
        }

        public String getProductSubId() {
            return productSubId;
        }

        public int getNextStart() {
            return nextStart;
        }

        public List<DataItem> getRecord() {
            return record;
        }
    }

    /** One signal on one stock. */
    public static class DataItem {
        private String stkcode;
        private String stkname;
        private String market;
        private String stktype;
        private int signalType;
        private String signalTypeDesc;
        private int subTypeId;
        private String subTypeDesc;
        private String updateTime;
        private int itemType;

        public String getStkcode() {
            return stkcode;
        }

        public String getStkname() {
            return stkname;
        }

        public String getMarket() {
            return market;
        }

        public String getStktype() {
            return stktype;
        }

        public int getSignalType() {
            return signalType;
        }

        public String getSignalTypeDesc() {
            return signalTypeDesc;
        }

        public int getSubTypeId() {
            return subTypeId;
        }

        public String getSubTypeDesc() {
            return subTypeDesc;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }
    }
}
