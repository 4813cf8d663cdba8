/*
 * Response wrapper for the wallet query: its data object holds red packet, coupon and trading
 * ticket counts, all kept as strings.
 */
package com.quanorio.tougu.module.userinfo.jsonbean;

import com.quanorio.tougu.net.result.TouguBaseResult;

/**
 * 类说明：我的钱包
 */
public class AccountWalletResult extends TouguBaseResult {
    /**
     * Starts as an empty bean, so getData is non-null unless setData is given null; the counts
     * inside stay null until set.
     */
    private AccountWalletBean data = new AccountWalletBean();

    public AccountWalletBean getData() {
        return data;
    }

    public void setData(AccountWalletBean data) {
        this.data = data;
    }

    /**
     * Counts are strings, so callers must parse them before doing arithmetic.
     */
    public static class AccountWalletBean {
        private String redPacketCount;
        private String couponCount;
        private String tradingTicketCount;

        public String getRedPacketCount() {
            return redPacketCount;
        }

        public void setRedPacketCount(String redPacketCount) {
            this.redPacketCount = redPacketCount;
        }

        public String getCouponCount() {
            return couponCount;
        }

        public void setCouponCount(String couponCount) {
            this.couponCount = couponCount;
        }

        public String getTradingTicketCount() {
            return tradingTicketCount;
        }

        public void setTradingTicketCount(String tradingTicketCount) {
            this.tradingTicketCount = tradingTicketCount;
        }
    }
}
