/*
 * Lists the brokers the user has bound, each as a MyBroker with an id and sname.
 */
package com.quanorio.stock.trade.service.account.response;

import com.quanorio.stock.trade.service.BaseResponse;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the query of the brokers the user has bound.
 */
public class MyBrokerResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }


    public static class Data {
        /**
         * Starts empty, so getBindedList is not null unless something replaces the list with null.
         */
        private List<MyBroker> bindedList = new ArrayList<MyBroker>();

        public List<MyBroker> getBindedList() {
            return bindedList;
        }

    }


    public static class MyBroker {
        private String brokerId;
        private String sname;

        public String getBrokerId() {
            return brokerId;
        }

        public String getSname() {
            return sname;
        }

    }
}
