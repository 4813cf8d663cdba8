/*
 * Holds the parsed answer that tells the client which broker page to open. Data carries the url,
 * the HTTP method to use, the parameter text and callUrl, all as plain strings read through
 * getters.
 */
package com.quanorio.stock.trade.service.trade.response;

import com.quanorio.stock.trade.service.BaseResponse;

/**
 * Answer of TradeService.QUERY_TYPE and the pre-trade requests: the broker page to open (url, its
 * method and params) and callUrl, the url that page ends on.
 */
public class QueryTypeResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }


    public static class Data {
        private String url;
        private String method;
        private String param;
        private String callUrl;

        public String getUrl() {
            return url;
        }

        public String getMethod() {
            return method;
        }

        public String getParam() {
            return param;
        }

        public String getCallUrl() {
            return callUrl;
        }

    }
}
