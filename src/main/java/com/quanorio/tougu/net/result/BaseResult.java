/*
 * Plain holder with getters and setters. resultCode is an int, so an unset code reads 0, the done
 * code. Its field names differ from the retCode and msg of the other heads.
 */
package com.quanorio.tougu.net.result;

/**
 * Common head of the passport/user API answers: resultCode (0 = done) and resultMsg.
 */
public class BaseResult {

    protected int resultCode;
    protected String resultMsg;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
