/*
 * Request body for listing the trade account's bank-broker transfers: the session pair comes from
 * the constructor, accountId and password from setters, and both stay null if never set.
 */
package com.quanorio.stock.trade.service.deposit.request;

import com.quanorio.stock.trade.service.OnlineBaseRequest;

/**
 * Body of the query of the bank-broker transfers of the trade account.
 */
public class TransRecordRequest extends OnlineBaseRequest {
    private String accountId;
    private String password;

    public TransRecordRequest(String userId, String sessionId) {
        super(userId, sessionId);
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
