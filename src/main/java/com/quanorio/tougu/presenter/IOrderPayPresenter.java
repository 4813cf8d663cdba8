/*
 * Sends two cashier requests in turn. addOrder copies an OrderRequest into a parameter map, adds
 * the current time and the fixed source "android", signs the map with an MD5 of its sorted
 * key=value string, and posts it. orderPay posts the OrderData from an add result together with a
 * channel id. Both requests show a dialog on start and hide it on end. Their results go to public
 * hooks that are empty here, so a subclass decides what follows, including when orderPay is
 * called.
 */
package com.quanorio.tougu.presenter;

import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.orderpay.AddOrderResult;
import com.quanorio.tougu.net.result.orderpay.OrderPayResult;
import com.quanorio.tougu.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.JsonRequest;
import unnamed.Logger2;
import unnamed.Md5Util;
import unnamed.OrderRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;

public class IOrderPayPresenter extends RequestPresenter {

    private static final String TAG = IOrderPayPresenter.class.getName();

    public IOrderPayPresenter(RequestSender sender) {
        super(sender);
    }

    public void addOrder(OrderRequest request) {
        // Fourteen-digit yyyyMMddHHmmss timestamp; it is one of the signed parameters, so calls
        // made in different seconds sign different strings.
        String timeStamp = DateUtils.format(System.currentTimeMillis(), "yyyyMMddHHmmss");
        Map<String, String> params = new HashMap<String, String>();
        params.put("timeStamp", timeStamp);
        params.put("bizCode", request.getBizCode());
        params.put("productId", request.getProductId());
        params.put("productSubId", request.getProductSubId());
        params.put("type", request.getType());
        params.put("nums", request.getNums());
        params.put("pageReturnUrl", request.getPageReturnUrl());
        params.put("asynReturnUrl", request.getAsynReturnUrl());
        params.put("source", "android");
        // The source is built before "sign" is put into the map, so it covers exactly the nine
        // keys above.
        String sign = buildSpeSource(params);
        Logger2.error(TAG, "=====11111111==== " + sign);
        // The "sign" parameter carries the digest, not the source string; the source string itself
        // is logged on the line above.
        params.put("sign", Md5Util.MD5Encode(sign, "utf8"));
        JsonRequest<AddOrderResult> mJsonRequest = new JsonRequest<AddOrderResult>(
                1,
                "https://cashier.finance-app.example/order/add",
                params,
                new RequestHandlerListener<AddOrderResult>(getContext()) {

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        showDialog(request);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        hideDialog(request);
                    }

                    @Override
                    public void onFailure(String url, int errorCode, String msg, Object oriObject) {
                        super.onFailure(url, errorCode, msg, oriObject);
                        onAddOrderFailure();
                    }

                    @Override
                    public void onSuccess(String url, AddOrderResult data) {
                        // The base onSuccess is not called; the parsed result goes straight to the
                        // hook.
                        onAddOrderSuccess(data);
                    }
                }, AddOrderResult.class);
        send(mJsonRequest);
    }

    /**
     * Empty in this class; a subclass overrides it to use the created order, whose OrderData is
     * the argument orderPay takes.
     */
    public void onAddOrderSuccess(AddOrderResult result) {

    }

    public void onAddOrderFailure() {

    }

    /**
     * 生成待加密的字符串。
     *
     * @param param 需要进行加密的参数组
     * @return 参数加密的字符串，返回字符串中不包含sign=
     */
    private static String buildSpeSource(Map<String, String> param) {
        // Keys are sorted in natural String order so the signed string does not depend on HashMap
        // iteration order; e.g. {type=1, bizCode=B} gives "bizCode=B&type=1".
        List<String> paramKeyList = new ArrayList<String>(param.keySet());
        Collections.sort(paramKeyList);

        StringBuffer tmpSubStrBuffer = new StringBuffer();
        int i = 0;
        for (i = 0; i < paramKeyList.size(); i++) {
            String key = paramKeyList.get(i);
            String value = String.valueOf(param.get(key));
            // Empty values and any key equal to "sign", ignoring case, are left out of the string.
            if (value == null || value.equals("") || key.equalsIgnoreCase("sign")) {
                //sign的值本身不参与签名的计算
                continue;
            }
            // The separator is chosen by position in the sorted key list, so "&" follows every
            // kept pair except the one at the last index.
            if (i == paramKeyList.size() - 1) {
                tmpSubStrBuffer.append(key).append("=").append(value);
            } else {
                tmpSubStrBuffer.append(key).append("=").append(value).append("&");
            }
        }

        return tmpSubStrBuffer.toString();
    }

    /**
     * This request carries no timestamp or sign of its own and passes on the prepaySign from the
     * add result; channelId is final so the listener can hand it to onOrderPaySuccess.
     */
    public void orderPay(AddOrderResult.OrderData orderData, final int channelId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("prepaySign", orderData.getPrepaySign());
        params.put("bizCode", orderData.getBizCode());
        params.put("sellerOrderId", orderData.getSellerOrderId());
        params.put("channelId", String.valueOf(channelId));
        JsonRequest<OrderPayResult> mJsonRequest = new JsonRequest<OrderPayResult>(
                1,
                "https://cashier.finance-app.example/order/pay",
                params,
                new RequestHandlerListener<OrderPayResult>(getContext()) {

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        showDialog(request);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        hideDialog(request);
                    }

                    @Override
                    public void onFailure(String url, int errorCode, String msg, Object oriObject) {
                        // Only the base failure handling runs; no hook is told about a failed
                        // payment.
                        super.onFailure(url, errorCode, msg, oriObject);
                    }

                    @Override
                    public void onSuccess(String url, OrderPayResult data) {
                        onOrderPaySuccess(data, channelId);
                    }
                }, OrderPayResult.class);
        send(mJsonRequest);
    }

    /**
     * Empty hook that receives the pay result together with the channel it was made on.
     */
    public void onOrderPaySuccess(OrderPayResult result, int channelId) {

    }

    public void onOrderPayEnd() {

    }
}
