/*
 * Plain holder with getters and setters. getRetCode returns an Integer, so test it for null before
 * comparing it with an int, since unboxing null throws NullPointerException.
 */
package com.quanorio.tougu.net.result;

/**
 * Common head of the answers whose retCode may be missing: retCode as an Integer (null when the
 * answer has none) and msg.
 */
public class BaseResultCodeInteger {

    protected Integer retCode;
    protected String msg;

    public Integer getRetCode() {
        return retCode;
    }

    public void setRetCode(Integer retCode) {
        this.retCode = retCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
