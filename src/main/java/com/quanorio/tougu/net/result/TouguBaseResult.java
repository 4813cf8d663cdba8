/*
 * Base class that StockTgdtResult, AskAnswerAdverResult and others extend; each adds its own data
 * field next to these two.
 */
package com.quanorio.tougu.net.result;

/**
 * Common head of the adviser (tougu) API answers: retCode (0 = done) and msg.
 */
public class TouguBaseResult {

    /**
     * Defaults to 0 when the response omits it, which reads as success.
     */
    protected int retCode;
    protected String msg;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
