/*
 * Return codes that TradeResponseFilter compares with BaseResponse.getRetcode to choose its
 * timeout and server-stop handling.
 */
package com.quanorio.trade.base;

/**
 * 返回状态码的一些默认值
 *
 */
public class TradeRetCode {

    public final static int CODE_COUNTER_SESSION_TIMEOUT = -101;

    public final static int CODE_TOKEN_NOTFOUND_ERROR = -102;

    public final static int CODE_ZQT_SESSION_TIMEOUT = 10004;

    public final static int CODE_SSO_TOKEN_TIMEOUT = -401;

    public final static int CODE_SERVER_STOP = -201;
}
