/*
 * Request body shared by both withdraw requests: the session pair comes from the constructor and
 * the rest from setters.
 */
package com.quanorio.stock.trade.service.trade.request;

import com.quanorio.stock.trade.service.OnlineBaseRequest;

/**
 * Body of the withdraw requests (TradeService.WITHDRAW_PRE, WITHDRAW): the order is entrustNo.
 */
public class CancelEntrustRequest extends OnlineBaseRequest {
    private String accountId;
    private String password;
    /**
     * tongxunPassword is a password field kept apart from password.
     */
    private String tongxunPassword;
    private String brokerType;
    private String tradeWay;
    /**
     * entrustNo is the order number as a String, matching Entrust.getEntrustNo of the cancelable
     * list.
     */
    private String entrustNo;

    public CancelEntrustRequest(String userId, String sessionId) {
        super(userId, sessionId);
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setTongxunPassword(String tongxunPassword) {
        this.tongxunPassword = tongxunPassword;
    }

    public void setBrokerType(String brokerType) {
        this.brokerType = brokerType;
    }

    public void setTradeWay(String tradeWay) {
        this.tradeWay = tradeWay;
    }

    public void setEntrustNo(String entrustNo) {
        this.entrustNo = entrustNo;
    }

}
