/*
 * Request body for moving money between the bank and the broker: the session pair comes from the
 * constructor, everything else from setters, and nothing here checks the values.
 */
package com.quanorio.stock.trade.service.deposit.request;

import com.quanorio.stock.trade.service.OnlineBaseRequest;
import java.math.BigDecimal;

/**
 * Body of a bank-broker transfer (TradeService.BANK_FUND_TRANS): direct 1 is bank to broker, 2 broker
 * to bank; occurBalance is the amount. rsaFlag 1 says the passwords are RSA-encrypted
 * (RSAEncodeUtil).
 */
public class BankBrokerTransRequest extends OnlineBaseRequest {
    private String accountId;
    private String bankNo;
    private String moneyType;
    /**
     * A BigDecimal keeps the amount exact, e.g. 100.10 stays 100.10, where a double could not hold
     * it exactly.
     */
    private BigDecimal occurBalance;
    /**
     * A primitive int that is 0 until setDirect runs, and 0 is neither direction, so it must be
     * set.
     */
    private int direct;
    private String password;
    private String bankPassword;
    private String fundPassword;
    /**
     * Also 0 until set; only 1 declares the passwords encrypted, so set it together with encrypted
     * passwords.
     */
    private int rsaFlag;

    public BankBrokerTransRequest(String userId, String sessionId) {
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

    public void setOccurBalance(BigDecimal occurBalance) {
        this.occurBalance = occurBalance;
    }

    public void setDirect(int direct) {
        this.direct = direct;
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

    public void setRsaFlag(int rsaFlag) {
        this.rsaFlag = rsaFlag;
    }

}
