/*
 * Carries a list of broker entries as a Serializable BaseResponse whose data is a TradeDataList;
 * data starts null, and the list inside it starts empty.
 */
package com.quanorio.stock.trade.service.trade.response;

import com.quanorio.stock.trade.service.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BindOrTradeData extends BaseResponse implements Serializable {
    private TradeDataList data;

    public TradeDataList getData() {
        return data;
    }

    public void setData(TradeDataList data) {
        this.data = data;
    }

    /**
     * Adds no members; it only gives BrokerBasicData a name inside this response.
     */
    public static class BrokerData extends BrokerBasicData{
    }

    public static class TradeDataList implements Serializable {
        List<BrokerData> items = new ArrayList<>();

        public List<BrokerData> getItems() {
            return items;
        }

        public void setItems(List<BrokerData> items) {
            this.items = items;
        }
    }
}
