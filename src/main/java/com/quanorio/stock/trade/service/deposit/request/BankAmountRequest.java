/*
 * Request body for a bank balance lookup: the session pair comes from the constructor and the rest
 * from setters, and any field never set stays null.
 */
package com.quanorio.stock.trade.service.deposit.request;

import com.quanorio.stock.trade.service.OnlineBaseRequest;

/**
 * Body of the bank balance query of a bank account bound to the trade account (bankNo); moneyType
 * is a MoneyType name.
 */
public class BankAmountRequest extends OnlineBaseRequest {
    private String accountId;
    private String bankNo;
    private String moneyType;
    /**
     * Three password fields, each set on its own; nothing here checks that any of them was given.
     */
    private String password;
    private String bankPassword;
    private String fundPassword;

    public BankAmountRequest(String userId, String sessionId) {
        super(userId, sessionId);
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setBankPassword(String bankPassword) {
        this.bankPassword = bankPassword;
    }

    public void setFundPassword(String fundPassword) {
        this.fundPassword = fundPassword;
    }

}
