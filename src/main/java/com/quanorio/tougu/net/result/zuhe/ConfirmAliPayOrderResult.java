/*
 * Holds one payment-order reply and its signed order parameters in public fields, with no
 * accessors or checks; status defaults to 0, every other field to null.
 */
package com.quanorio.tougu.net.result.zuhe;

import java.io.Serializable;

public class ConfirmAliPayOrderResult implements Serializable {
    public int		status;	//返回值
    public String	msg;	//返回信息
    public String	payType;	//订单类型
    public String	orderId;	//订单Id
    public String	partner;
    /**
     * The snake_case names, including the leading underscore, are kept as written, so anything
     * mapping by field name sees exactly these keys.
     */
    public String	seller_id;
    public String	out_trade_no;
    public String	subject;	/*商品名称*/
    public String	body;	/*商品详情*/
    public String	total_fee;	/*支付总金额*/
    public String	notify_url;	/*服务器异步通知页面路径*/
    public String	service;
    public String	_input_charset;	/*编码格式*/
    public String	payment_type;	/*交易类型*/
    public String	sign_type;	/*签名方式*/
    public String	sign;	/*签名*/
    public String	errorCode;	//错误码
}
