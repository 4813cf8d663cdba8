/*
 * Holds the pledge summary payload of a BaseResponse: daily and yearly yield, a term count, a
 * total pledged balance, a deadline string and two int-valued flags. All values sit in the nested
 * PledgeInfo with plain accessors; data itself is null until set.
 */
package com.quanorio.stock.trade.module.quanerong.response;

import com.quanorio.stock.trade.service.BaseResponse;

public class PledgeInfoResponse extends BaseResponse {

    private PledgeInfo data;

    public PledgeInfo getData() {
        return data;
    }

    public void setData(PledgeInfo data) {
        this.data = data;
    }

    public static class PledgeInfo {
        private double dayYield;
        private double yearYield;
        /**
         * Primitive fields read 0 or 0.0 when unset, so a missing value cannot be told apart from
         * a real zero.
         */
        private int pledgeTerms;
        private double totalPledgeBalance;
        /**
         * Kept as raw text; any date handling is left to callers.
         */
        private String deadline;
        /**
         * Both flags are ints rather than booleans, so any number received is kept; the code that
         * reads them decides which values count as set.
         */
        private int isPledged;
        private int showCanPledgeList;

        public double getDayYield() {
            return dayYield;
        }

        public void setDayYield(double dayYield) {
            this.dayYield = dayYield;
        }

        public double getYearYield() {
            return yearYield;
        }

        public void setYearYield(double yearYield) {
            this.yearYield = yearYield;
        }

        public int getPledgeTerms() {
            return pledgeTerms;
        }

        public void setPledgeTerms(int pledgeTerms) {
            this.pledgeTerms = pledgeTerms;
        }

        public double getTotalPledgeBalance() {
            return totalPledgeBalance;
        }

        public void setTotalPledgeBalance(double totalPledgeBalance) {
            this.totalPledgeBalance = totalPledgeBalance;
        }

        public String getDeadline() {
            return deadline;
        }

        public void setDeadline(String deadline) {
            this.deadline = deadline;
        }

        public int getIsPledged() {
            return isPledged;
        }

        public void setIsPledged(int isPledged) {
            this.isPledged = isPledged;
        }

        public int getShowCanPledgeList() {
            return showCanPledgeList;
        }

        public void setShowCanPledgeList(int showCanPledgeList) {
            this.showCanPledgeList = showCanPledgeList;
        }
    }
}
