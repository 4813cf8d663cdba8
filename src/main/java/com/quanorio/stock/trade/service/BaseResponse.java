/*
 * Base class for trade answers, whose subclasses add their own data beside retcode and msg.
 */
package com.quanorio.stock.trade.service;

/**
 * Common head of the trade service answers: retcode (0 = done) and msg.
 */
public class BaseResponse {

    /**
     * An int, so it is 0 when never set, which already reads as done.
     */
    protected int retcode;
    protected String msg;

    public int getRetcode() {
        return retcode;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
