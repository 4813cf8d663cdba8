/*
 * Holds one stock line of a pledge request; it has setters only, so nothing here reads the values
 * back.
 */
package com.quanorio.stock.trade.module.quanerong.request;

/**
 * One stock of a pledge operation (PledgeOpratorRequest.stockList): the stock, the amount and,
 * for an existing pledge, its contract number.
 */
public class PledgeRequestBean {
    private String stockCode;
    /**
     * A primitive double, so it stays 0 when never set.
     */
    private double pledgeAmount;
    private String contractNo;

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public void setPledgeAmount(double pledgeAmount) {
        this.pledgeAmount = pledgeAmount;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }
}
