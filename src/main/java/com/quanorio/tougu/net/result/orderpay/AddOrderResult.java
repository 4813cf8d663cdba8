/*
 * Describes a web order-creation reply: BaseResultWeb supplies the common envelope, and the data
 * field holds the generated order as a nested OrderData. Every order value is kept as a String,
 * amounts and counts included, so callers that compute with them must parse first.
 */
package com.quanorio.tougu.net.result.orderpay;

import com.quanorio.tougu.net.result.BaseResultWeb;

/**
 * description：交易信息生成结果 webapi
 */
public class AddOrderResult extends BaseResultWeb {

    /**
     * Starts as an empty OrderData, so getData() returns a non-null object whose fields are all
     * null until filled; only setData(null) makes it null.
     */
    private OrderData data = new OrderData();

    public OrderData getData() {
        return data;
    }

    public void setData(OrderData data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an enclosing AddOrderResult; its eight String
     * fields have plain accessors and no checks.
     */
    public static class OrderData {

        private String prepaySign;
        /**
         * Text, not a number: a value such as "12.50" stays "12.50" and needs parsing before any
         * sum or comparison.
         */
        private String totalAmount;
        private String bizCode;
        private String productId;
        private String productSubId;
        private String goodsName;
        private String sellerOrderId;
        private String nums;

        public String getPrepaySign() {
            return prepaySign;
        }

        public void setPrepaySign(String prepaySign) {
            this.prepaySign = prepaySign;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }

        public String getBizCode() {
            return bizCode;
        }

        public void setBizCode(String bizCode) {
            this.bizCode = bizCode;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductSubId() {
            return productSubId;
        }

        public void setProductSubId(String productSubId) {
            this.productSubId = productSubId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getSellerOrderId() {
            return sellerOrderId;
        }

        public void setSellerOrderId(String sellerOrderId) {
            this.sellerOrderId = sellerOrderId;
        }

        public String getNums() {
            return nums;
        }

        public void setNums(String nums) {
            this.nums = nums;
        }
    }
}
