/*
 * Holds the reply to a supplementary pledge pre-check: a settlement amount, a fee, an annual rate
 * and a notice message inside PreSupplyResult, with data null until set.
 */
package com.quanorio.stock.trade.module.quanerong.response;

import com.quanorio.stock.trade.service.BaseResponse;

public class PreSupplyResponse extends BaseResponse {
    private PreSupplyResult data;

    public PreSupplyResult getData() {
        return data;
    }

    public void setData(PreSupplyResult data) {
        this.data = data;
    }

    /**
     * Every field is a String, so the amounts and the rate come back as text and need parsing
     * before any arithmetic, unlike the double principal sent in PreSupplyRequest.
     */
    public static class PreSupplyResult {
        // 结算金额
        private String supplyBalance;
        // 费用
        private String fee;
        // 执约年化利率
        private String depositRate;
        // 提示消息
        private String supplyNotice;

        public String getSupplyBalance() {
            return supplyBalance;
        }

        public void setSupplyBalance(String supplyBalance) {
            this.supplyBalance = supplyBalance;
        }

        public String getFee() {
            return fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public String getDepositRate() {
            return depositRate;
        }

        public void setDepositRate(String depositRate) {
            this.depositRate = depositRate;
        }

        public String getSupplyNotice() {
            return supplyNotice;
        }

        public void setSupplyNotice(String supplyNotice) {
            this.supplyNotice = supplyNotice;
        }
    }

}
