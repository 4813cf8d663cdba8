package com.quanorio.tougu.net.result.zuhe;

/**
 * A confirmed order to pay through WeChat: status 1 when the order was made; the rest is the WeChat pay request (orderId is the server's order).
 */
public class ConfirmWXOrderResult {
    private int status;
    private String msg;
    private String orderId;
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
