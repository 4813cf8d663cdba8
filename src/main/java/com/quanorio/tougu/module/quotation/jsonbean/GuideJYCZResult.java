/*
 * A response holder whose payload object carries a stock's identifiers, a signal description and
 * type, a validity flag, a product sub-id, a list of int arrays and two lists of RedGreenItem
 * entries. GuidePresenter.getJYCZ passes this class to JsonRequest and hands the resulting object
 * to onGetJYCZ. The list getters create an empty list on first read of a null field, so callers
 * never see null from them; getData has no such guard.
 */
package com.quanorio.tougu.module.quotation.jsonbean;

import com.quanorio.tougu.net.result.BaseResultWeb;

import java.util.ArrayList;
import java.util.List;

public class GuideJYCZResult extends BaseResultWeb {
    /**
     * Stays null until setData is called; callers must check it before reading the payload.
     */
    private GuideJYCZData data;

    public GuideJYCZData getData() {
        return data;
    }

    public void setData(GuideJYCZData data) {
        this.data = data;
    }

    public static class GuideJYCZData {
        private String stkcode;
        private String stktype;
        private String market;
        private String signalDesc;
        private int signalType;
        private boolean valid;
        private String productSubId;
        /**
         * Each entry is a raw int array; this class fixes neither its length nor the meaning of
         * its slots.
         */
        private List<int[]> record;
        private List<RedGreenItem> redGreenList;
        /**
         * Uses the same item type as redGreenList, so code that reads one list can read the other.
         */
        private List<RedGreenItem> deviationList;

        public String getStkcode() {return stkcode; }
        public void setStkcode(String stkcode) {this.stkcode = stkcode; }
        public String getStktype() {return stktype; }
        public void setStktype(String stktype) {this.stktype = stktype; }
        public String getMarket() {return market; }
        public void setMarket(String market) {this.market = market; }

        /**
         * Stores a new empty list the first time the field is null, so items added through the
         * returned list remain in this object and later calls return the same list.
         */
        public List<int[]> getRecord() {
            if (record == null) record = new ArrayList<>();
            return record;
        }

        /**
         * May store null; the next getRecord call then replaces it with a fresh empty list.
         */
        public void setRecord(List<int[]> record) {
            this.record = record;
        }

        public String getSignalDesc() {
            return signalDesc;
        }

        public void setSignalDesc(String signalDesc) {
            this.signalDesc = signalDesc;
        }

        public int getSignalType() {
            return signalType;
        }

        public void setSignalType(int signalType) {
            this.signalType = signalType;
        }

        public boolean isValid() {
            return valid;
        }

        public void setValid(boolean valid) {
            this.valid = valid;
        }

        public String getProductSubId() {
            return productSubId;
        }

        public void setProductSubId(String productSubId) {
            this.productSubId = productSubId;
        }

        public List<RedGreenItem> getRedGreenList() {
            if (redGreenList == null) redGreenList = new ArrayList<>();
            return redGreenList;
        }

        public void setRedGreenList(List<RedGreenItem> redGreenList) {
            this.redGreenList = redGreenList;
        }

        public List<RedGreenItem> getDeviationList() {
            if (deviationList == null) deviationList = new ArrayList<>();
            return deviationList;
        }

        public void setDeviationList(List<RedGreenItem> deviationList) {
            this.deviationList = deviationList;
        }
    }

    /**
     * Plain value holder; the int fields read as 0 and the String fields as null when no value was
     * set.
     */
    public static class RedGreenItem {
        private int time;
        private String stkid;
        private String type;
        private int start;
        private int end;
        private int show;

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public String getStkid() {
            return stkid;
        }

        public void setStkid(String stkid) {
            this.stkid = stkid;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public int getShow() {
            return show;
        }

        public void setShow(int show) {
            this.show = show;
        }
    }

}
