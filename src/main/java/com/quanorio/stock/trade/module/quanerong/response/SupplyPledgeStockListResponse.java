/*
 * Wraps the list of stocks offered for supplementary pledge as the data payload of a BaseResponse,
 * using the same CanPledgeStock element type as CanPledgeStockListResponse.
 */
package com.quanorio.stock.trade.module.quanerong.response;

import com.quanorio.stock.trade.service.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class SupplyPledgeStockListResponse extends BaseResponse {

    private SupplyPledgeStockList data;

    public SupplyPledgeStockList getData() {
        return data;
    }

    public void setData(SupplyPledgeStockList data) {
        this.data = data;
    }

    public static class SupplyPledgeStockList {
        /**
         * Starts empty, so reading it right after creation returns no entries rather than null.
         */
        private List<CanPledgeStock> list = new ArrayList<>();

        public List<CanPledgeStock> getList() {
            return list;
        }

        public void setList(List<CanPledgeStock> list) {
            this.list = list;
        }
    }
}
