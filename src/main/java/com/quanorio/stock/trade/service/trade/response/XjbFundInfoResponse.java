/*
 * Carries Xjb fund figures under BaseResponse in an XjbFundInfo whose fields are public and have
 * no accessors. The response's data stays null until set. Inside, every BigDecimal starts at zero,
 * so reading one does not hit null unless it is overwritten. The int fields default to 0, and the
 * String fields default to null.
 */
package com.quanorio.stock.trade.service.trade.response;

import com.quanorio.stock.trade.service.BaseResponse;

import java.math.BigDecimal;

public class XjbFundInfoResponse extends BaseResponse {

    private XjbFundInfo data;

    public XjbFundInfo getData() {
        return data;
    }

    public void setData(XjbFundInfo data) {
        this.data = data;
    }

    public static class XjbFundInfo {
        /**
         * 参与状态
         */
        public int xjbJoinStatus;
        /**
         * 参与状态名称
         */
        public String xjbJoinStatusName;
        /**
         * 	现金宝公告
         */
        public String xjbNotice;
        /**
         * 	是否支持现金宝
         */
        public int xjbStatus;
        /**
         * 对应的年化收益率.
         */
        public BigDecimal yield = new BigDecimal("0");

        /**
         * 现金宝总持仓.
         */
        public BigDecimal totalBalance = new BigDecimal("0");
        /**
         * 昨日收益.
         */
        public BigDecimal yestodayProfit = new BigDecimal("0");
        /**
         * 季度收益或者累计收益.
         */
        public BigDecimal seasonProfit = new BigDecimal("0");
        /**
         * 现价宝退市 活期宝保留余额.
         */
        public BigDecimal retainBalance = new BigDecimal("0");

        /**
         * Unlike the BigDecimal fields above it, this has no default and reads null until
         * assigned.
         */
        public String yieldAdvertise;
    }
}
