/*
 * Describes the broker's bind page: getData returns null until data is set, so check it before
 * reading url, method or param.
 */
package com.quanorio.stock.trade.service.account.response;

import com.quanorio.stock.trade.service.BaseResponse;

/**
 * Answer of the bind-page request: the broker's bind page (url, its method and params).
 */
public class BindUrlTokenResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }


    public static class Data {
        private String url;
        private String method;
        /**
         * param is one String, not a map of parameters.
         */
        private String param;

        public String getUrl() {
            return url;
        }

        public String getMethod() {
            return method;
        }

        public String getParam() {
            return param;
        }

    }
}
