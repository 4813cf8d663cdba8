/*
 * Holds an XjbRetainBalance under BaseResponse with public fields; data and retainBalance stay
 * null until assigned, and participatedNum defaults to 0.
 */
package com.quanorio.stock.trade.service.trade.response;

import com.quanorio.stock.trade.service.BaseResponse;

import java.math.BigDecimal;

/**
 * 现金宝 退市保留余额
 */
public class XjbRetainBalanceResponse extends BaseResponse {

    private XjbRetainBalance data;

    public XjbRetainBalance getData() {
        return data;
    }

    public void setData(XjbRetainBalance data) {
        this.data = data;
    }

    public static class XjbRetainBalance {
        public BigDecimal retainBalance;
        /**
         * 是否参与保留余额
         */
        public String xjbJoinStatus;
        public int participatedNum;
    }
}
