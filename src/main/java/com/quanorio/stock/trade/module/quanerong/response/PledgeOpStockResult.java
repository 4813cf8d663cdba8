/*
 * Holds one stock's pledge outcome as received, read through getters only; it is Serializable.
 */
package com.quanorio.stock.trade.module.quanerong.response;

import java.io.Serializable;

/**
 * Outcome of a pledge operation for one stock (PledgeOpResponse): resultCode 0 is done;
 * resultName names the outcome, resultMsg tells why it failed.
 */
public class PledgeOpStockResult implements Serializable {
    private String stockName;
    /**
     * An int that stays 0 when never set, and 0 is the done code.
     */
    private int resultCode;
    private String resultName;
    private String resultMsg;

    public String getStockName() {
        return stockName;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultName() {
        return resultName;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
