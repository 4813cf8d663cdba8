/*
 * Holds the trade account's balances. All amounts are BigDecimal objects that are null when never
 * set, so check them before arithmetic. percent is text to show as given.
 */
package com.quanorio.stock.trade.service.deposit.response;

import com.quanorio.stock.trade.service.BaseResponse;
import java.math.BigDecimal;

/**
 * Answer of the fund query of the trade account.
 */
public class FundResponse extends BaseResponse {
    /**
     * getData is null until data is set, so check it before reading balances.
     */
    private AccountFund data;

    public AccountFund getData() {
        return data;
    }

    public void setData(AccountFund data) {
        this.data = data;
    }

    /** Balances and profit of the account. */
    public static class AccountFund {
        /**
         * fundBalance, enableBalance and fetchBalance are separate values from the answer; nothing
         * here derives one from another.
         */
        private BigDecimal fundBalance;
        private BigDecimal enableBalance;
        private BigDecimal fetchBalance;
        private BigDecimal assetPrice;
        private BigDecimal fairAmount;
        private BigDecimal profitAmount;
        private BigDecimal deficitAmount;
        /**
         * percent is a String, so it can't be added or compared as a number without parsing.
         */
        private String percent;

        public BigDecimal getFundBalance() {
            return fundBalance;
        }

        public BigDecimal getEnableBalance() {
            return enableBalance;
        }

        public BigDecimal getFetchBalance() {
            return fetchBalance;
        }

        public BigDecimal getAssetPrice() {
            return assetPrice;
        }

        public BigDecimal getFairAmount() {
            return fairAmount;
        }

        public BigDecimal getProfitAmount() {
            return profitAmount;
        }

        public BigDecimal getDeficitAmount() {
            return deficitAmount;
        }

        public String getPercent() {
            return percent;
        }

    }
}
