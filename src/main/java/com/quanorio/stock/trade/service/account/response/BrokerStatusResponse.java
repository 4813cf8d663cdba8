/*
 * Reports whether a broker account is bound, read through getData and then getBindStauts.
 */
package com.quanorio.stock.trade.service.account.response;

import com.quanorio.stock.trade.service.BaseResponse;

/**
 * Answer of the bind-state query of a broker account: bindStauts 9 is bound.
 */
public class BrokerStatusResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }


    public static class Data {
        /**
         * A primitive int, so it is 0 when never set, which is not the bound value.
         */
        private int bindStauts;

        public int getBindStauts() {
            return bindStauts;
        }

    }
}
