/*
 * Carries a list of trade records under the common BaseResponse fields. The response holds a Data
 * wrapper, and that wrapper holds the list of Bussiness records. Each record is a flat bean whose
 * getters mostly return the stored value. There are three exceptions: two getters translate the
 * stored entrustBs text through an EntrustBs lookup, and getFormatTime builds display text by
 * passing one of three day fields, plus businessTime, to DateUtils.getDateFromNumber.
 */
package com.quanorio.stock.trade.service.trade.response;

import com.quanorio.stock.trade.commen.EntrustBs;
import com.quanorio.stock.trade.service.BaseResponse;
import com.quanorio.stock.trade.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class BussinessResponse extends BaseResponse {
    /**
     * Created together with the response, so getData returns a usable wrapper unless setData is
     * later given null.
     */
    public Data data = new Data();

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Starts as an empty mutable list, so a response with no records still gives callers a
         * list to iterate rather than null.
         */
        private List<Bussiness> list=new ArrayList<>();

        public List<Bussiness> getList() {
            return list;
        }

        public void setList(List<Bussiness> list) {
            this.list = list;
        }
    }

    /**
     * A plain record bean; numeric fields left unset read as 0, and String fields left unset read
     * as null.
     */
    public static class Bussiness {

        private long businessTime;
        private String businessStatus;
        private int businessTimes;
        private int businessAmount;
        private String reportNo;
        private int occurAmount;
        private double postBalance;
        private double businessBalance;
        private String entrustNo;
        private double occurBalance;
        private double postAmount;
        private double fare0;
        private double fare1;
        private double fare2;
        private double fare3;
        private String remark;
        private String positionStr;
        private String entrustProp;
        /**
         * 流水号
         */
        private String serialNo;
        private String exchangeType;// 交易市场
        private String stockCode;
        private String stockName;
        /**
         * Holds whatever setEntrustBs stored; the two entrustBs getters below translate it on each
         * call instead of returning it directly.
         */
        private String entrustBs;// 买卖标志
        private double businessPrice;// 成交价格
        /**
         * Chosen as the day part in getFormatTime when type is 1.
         */
        private long initDate;
        private String businessNo;

        private String realStatus;

        /**
         * Chosen as the day part in getFormatTime when type is 0.
         */
        private long date;
        /**
         * 成交日期
         */
        private long businessDate;
        /**
         * 买or卖
         */
        private String businessName;
        /**
         * Stored separately and returned as is by getEntrustBsName; no method shown fills it from
         * entrustBs.
         */
        private String entrustBsName;


        public long getInitDate() {
            return initDate;
        }

        public void setInitDate(long initDate) {
            this.initDate = initDate;
        }

        public String getSerialNo() {
            return serialNo;
        }

        public void setSerialNo(String serialNo) {
            this.serialNo = serialNo;
        }

        public String getExchangeType() {
            return exchangeType;
        }

        public void setExchangeType(String exchangeType) {
            this.exchangeType = exchangeType;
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

        public String getEntrustBs() {
            // Looks up the stored text and returns the matching constant's name, otherwise the raw
            // text, so the value read back can differ from what setEntrustBs stored.
            EntrustBs entrustBs1 = EntrustBs.getEnumValueByName(entrustBs);
            return entrustBs1 != null ? entrustBs1.getName() : entrustBs;
        }

        public String getEntrustBsNo() {
            // Uses the same lookup but returns the constant's value; when the lookup yields null,
            // both getters return the identical raw text.
            EntrustBs entrustBs1 = EntrustBs.getEnumValueByName(entrustBs);
            return entrustBs1 != null ? entrustBs1.getValue() : entrustBs;
        }

        /**
         * Stores the raw text without any lookup; translation happens only when a getter is
         * called.
         */
        public void setEntrustBs(String entrustBs) {
            this.entrustBs = entrustBs;
        }

        public double getBusinessPrice() {
            return businessPrice;
        }

        public void setBusinessPrice(double businessPrice) {
            this.businessPrice = businessPrice;
        }

        /**
         * Used as the time part in every branch of getFormatTime, whichever day field is chosen.
         */
        public long getBusinessTime() {
            return businessTime;
        }

        public void setBusinessTime(long businessTime) {
            this.businessTime = businessTime;
        }

        public String getBusinessStatus() {
            return businessStatus;
        }

        public void setBusinessStatus(String businessStatus) {
            this.businessStatus = businessStatus;
        }

        public int getBusinessTimes() {
            return businessTimes;
        }

        public void setBusinessTimes(int businessTimes) {
            this.businessTimes = businessTimes;
        }

        public int getBusinessAmount() {
            return businessAmount;
        }

        public void setBusinessAmount(int businessAmount) {
            this.businessAmount = businessAmount;
        }

        public String getReportNo() {
            return reportNo;
        }

        public void setReportNo(String reportNo) {
            this.reportNo = reportNo;
        }

        public int getOccurAmount() {
            return occurAmount;
        }

        public void setOccurAmount(int occurAmount) {
            this.occurAmount = occurAmount;
        }

        public double getPostBalance() {
            return postBalance;
        }

        public void setPostBalance(double postBalance) {
            this.postBalance = postBalance;
        }

        public double getBusinessBalance() {
            return businessBalance;
        }

        public void setBusinessBalance(double businessBalance) {
            this.businessBalance = businessBalance;
        }

        public String getEntrustNo() {
            return entrustNo;
        }

        public void setEntrustNo(String entrustNo) {
            this.entrustNo = entrustNo;
        }

        public double getOccurBalance() {
            return occurBalance;
        }

        public void setOccurBalance(double occurBalance) {
            this.occurBalance = occurBalance;
        }

        public double getPostAmount() {
            return postAmount;
        }

        public void setPostAmount(double postAmount) {
            this.postAmount = postAmount;
        }

        public double getFare0() {
            return fare0;
        }

        public void setFare0(double fare0) {
            this.fare0 = fare0;
        }

        public double getFare1() {
            return fare1;
        }

        public void setFare1(double fare1) {
            this.fare1 = fare1;
        }

        public double getFare2() {
            return fare2;
        }

        public void setFare2(double fare2) {
            this.fare2 = fare2;
        }

        public double getFare3() {
            return fare3;
        }

        public void setFare3(double fare3) {
            this.fare3 = fare3;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getPositionStr() {
            return positionStr;
        }

        public void setPositionStr(String positionStr) {
            this.positionStr = positionStr;
        }

        public String getEntrustProp() {
            return entrustProp;
        }

        public void setEntrustProp(String entrustProp) {
            this.entrustProp = entrustProp;
        }

        public String getBusinessNo() {
            return businessNo;
        }

        public void setBusinessNo(String businessNo) {
            this.businessNo = businessNo;
        }

        public String getRealStatus() {
            return realStatus;
        }

        public void setRealStatus(String realStatus) {
            this.realStatus = realStatus;
        }

        public long getDate() {
            return date;
        }

        public void setDate(long date) {
            this.date = date;
        }

        public long getBusinessDate() {
            return businessDate;
        }

        public void setBusinessDate(long businessDate) {
            this.businessDate = businessDate;
        }

        public String getBusinessName() {
            return businessName;
        }

        public void setBusinessName(String businessName) {
            this.businessName = businessName;
        }


        /**
         * Returns only the stored field, independent of getEntrustBs, which derives its own name
         * from entrustBs.
         */
        public String getEntrustBsName() {
            return entrustBsName;
        }

        public void setEntrustBsName(String entrustBsName) {
            this.entrustBsName = entrustBsName;
        }

        /**
         * @param type 0用date 1用initDate 其他用businessDate
         */
        public String getFormatTime(String datePattern, int type) {
            String dateText;
            // For example, type 1 pairs initDate with businessTime; any type other than 0 or 1,
            // such as 2 or -1, falls through to businessDate.
            if (type == 0) {
                dateText = DateUtils.getDateFromNumber(date, businessTime, datePattern);
            } else if (type == 1) {
                dateText = DateUtils.getDateFromNumber(initDate, businessTime, datePattern);
            } else {
                dateText = DateUtils.getDateFromNumber(businessDate, businessTime, datePattern);
            }
            return dateText;
        }
    }

}
