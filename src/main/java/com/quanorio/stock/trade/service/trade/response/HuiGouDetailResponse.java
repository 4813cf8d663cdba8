/*
 * Carries one HuiGou product's details under BaseResponse. A pre-created Data bean holds codes,
 * names, dates, day counts, rates and money figures. Most of these are kept as strings, so any
 * arithmetic needs parsing by the caller. The only derived value is getExchangeType, which maps
 * the productionMarket code to a short market label and leaves every other field as stored.
 */
package com.quanorio.stock.trade.service.trade.response;

import com.quanorio.stock.trade.service.BaseResponse;

public class HuiGouDetailResponse extends BaseResponse {
    /**
     * Created together with the response, so getData is non-null unless setData is given null.
     */
    private Data data = new Data();

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Rates, fee rate, amount, profit and commission are strings, so their formatting is whatever
     * was stored; nothing here parses or rounds them.
     */
    public static class Data {

        private String productionCode;
        private String productionName;
        private String productionAlias;
        private String applyEffectDate;
        /**
         * usableDay and completeDay are ints stored beside the string dates usableDate and
         * completeDate, and nothing here keeps each count consistent with its date.
         */
        private int usableDay;
        private String usableDate;
        private int completeDay;
        private String completeDate;
        private String counterFeeRate;
        /**
         * Read by getExchangeType; only the exact strings "0" and "1" are recognised there.
         */
        private String productionMarket;
        /**
         * Plain int defaulting to 0; no method here reads it.
         */
        private int interval;
        private String annualRate;
        private String entrustAmount;
        private String profit;
        private String commission;

        public String getProductionCode() {
            return productionCode;
        }

        public void setProductionCode(String productionCode) {
            this.productionCode = productionCode;
        }

        public String getProductionName() {
            return productionName;
        }

        public void setProductionName(String productionName) {
            this.productionName = productionName;
        }

        public String getProductionAlias() {
            return productionAlias;
        }

        public void setProductionAlias(String productionAlias) {
            this.productionAlias = productionAlias;
        }

        public String getApplyEffectDate() {
            return applyEffectDate;
        }

        public void setApplyEffectDate(String applyEffectDate) {
            this.applyEffectDate = applyEffectDate;
        }

        public int getUsableDay() {
            return usableDay;
        }

        public void setUsableDay(int usableDay) {
            this.usableDay = usableDay;
        }

        public String getUsableDate() {
            return usableDate;
        }

        public void setUsableDate(String usableDate) {
            this.usableDate = usableDate;
        }

        public int getCompleteDay() {
            return completeDay;
        }

        public void setCompleteDay(int completeDay) {
            this.completeDay = completeDay;
        }

        public String getCompleteDate() {
            return completeDate;
        }

        public void setCompleteDate(String completeDate) {
            this.completeDate = completeDate;
        }

        public String getCounterFeeRate() {
            return counterFeeRate;
        }

        public void setCounterFeeRate(String counterFeeRate) {
            this.counterFeeRate = counterFeeRate;
        }

        public String getProductionMarket() {
            return productionMarket;
        }

        public void setProductionMarket(String productionMarket) {
            this.productionMarket = productionMarket;
        }

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public String getAnnualRate() {
            return annualRate;
        }

        public void setAnnualRate(String annualRate) {
            this.annualRate = annualRate;
        }

        public String getEntrustAmount() {
            return entrustAmount;
        }

        public void setEntrustAmount(String entrustAmount) {
            this.entrustAmount = entrustAmount;
        }

        public String getProfit() {
            return profit;
        }

        public void setProfit(String profit) {
            this.profit = profit;
        }

        public String getCommission() {
            return commission;
        }

        public void setCommission(String commission) {
            this.commission = commission;
        }

        /**
         * Derived on each call, not stored: "0" gives "sz" and "1" gives "sh". Comparing from the
         * literal side means a null productionMarket causes no exception.
         */
        public String getExchangeType() {
            if("0".equals(productionMarket)){
                return  "sz";
            }else if("1".equals(productionMarket)){
                return  "sh";
            }
            // Reached for null, empty or any other code, such as "2" or " 0", so callers get an
            // empty string instead of null.
            return "";
        }
    }
}
