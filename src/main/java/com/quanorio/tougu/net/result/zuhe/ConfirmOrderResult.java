package com.quanorio.tougu.net.result.zuhe;

/**
 * A confirmed order to pay through Tenpay (tokenId for its pay page) or a web page (url); status 1 when the order was made.
 */
public class ConfirmOrderResult {
    private int status;
    private String msg;
    private String tokenId;
    private String url;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getTokenId() {
        return tokenId;
    }

    public String getUrl() {
        return url;
    }
}
