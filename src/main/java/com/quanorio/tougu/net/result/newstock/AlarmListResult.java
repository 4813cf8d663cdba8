/*
 * Holds a list of alarm entries under the inherited base result. Each entry names a stock, the
 * user and device it belongs to, and a list of remind types. Each remind type is a key with a
 * numeric value and the text of its last remind. The classes only store values; nothing is parsed
 * or validated here.
 */
package com.quanorio.tougu.net.result.newstock;

import com.quanorio.tougu.net.result.BaseResultWeb;

import java.util.ArrayList;
import java.util.List;

public class AlarmListResult extends BaseResultWeb{
    /**
     * Empty by default, so iteration works on a fresh result; passing null to setStockList removes
     * that guarantee.
     */
    private List<AlarmItem> stockList = new ArrayList<>();

    public List<AlarmItem> getStockList() {
        return stockList;
    }

    public void setStockList(List<AlarmItem> stockList) {
        this.stockList = stockList;
    }

    public static class AlarmItem{
        /**
         * Times and the isValid flag are kept as Strings, so callers must parse them; nothing here
         * checks their format.
         */
        private String ctime;
        private String deviceId;
        private String deviceType;
        private String isValid;
        private String mtime;
        private String sType;
        /**
         * The only numeric id on the entry; the stock, user and device ids are Strings.
         */
        private long seq;
        private String stockCode;
        private String stockName;
        private String userId;
        /**
         * Starts empty, so an entry with no remind types yields an empty list rather than null.
         */
        private List<RemindType> remindTypes = new ArrayList<>();

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getIsValid() {
            return isValid;
        }

        public void setIsValid(String isValid) {
            this.isValid = isValid;
        }

        public String getMtime() {
            return mtime;
        }

        public void setMtime(String mtime) {
            this.mtime = mtime;
        }

        /**
         * The accessor names getsType and setsType follow the field sType, and callers must use
         * these exact spellings.
         */
        public String getsType() {
            return sType;
        }

        public void setsType(String sType) {
            this.sType = sType;
        }

        public long getSeq() {
            return seq;
        }

        public void setSeq(long seq) {
            this.seq = seq;
        }

        public String getStockCode() {
            return stockCode;
        }

        public void setStockCode(String stockCode) {
            this.stockCode = stockCode;
        }

        public String getStockName() {
            return stockName;
        }

        public void setStockName(String stockName) {
            this.stockName = stockName;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public List<RemindType> getRemindTypes() {
            return remindTypes;
        }

        public void setRemindTypes(List<RemindType> remindTypes) {
            this.remindTypes = remindTypes;
        }
    }

    /**
     * One remind setting, made of a String key, a double value and the text of its last remind. An
     * unset remindvalue reads 0.0, the same as an explicit 0.
     */
    public static class RemindType{
        private String lastremind;
        private String remindkey;
        private double remindvalue;

        public String getLastremind() {
            return lastremind;
        }

        public void setLastremind(String lastremind) {
            this.lastremind = lastremind;
        }

        public String getRemindkey() {
            return remindkey;
        }

        public void setRemindkey(String remindkey) {
            this.remindkey = remindkey;
        }

        public double getRemindvalue() {
            return remindvalue;
        }

        public void setRemindvalue(double remindvalue) {
            this.remindvalue = remindvalue;
        }
    }
}
