/*
 * Wraps a list of CanPledgeStock items as the data payload of a BaseResponse. Data is null until
 * set, while the inner list starts empty, so reading it needs no null check unless null is set
 * later.
 */
package com.quanorio.stock.trade.module.quanerong.response;

import com.quanorio.stock.trade.service.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class CanPledgeStockListResponse extends BaseResponse {

    private CanPledgeStockList data;

    public CanPledgeStockList getData() {
        return data;
    }

    public void setData(CanPledgeStockList data) {
        this.data = data;
    }

    public static class CanPledgeStockList {
        private List<CanPledgeStock> list = new ArrayList<>();

        public List<CanPledgeStock> getList() {
            return list;
        }

        /**
         * Passing null replaces the empty default, after which getList returns null.
         */
        public void setList(List<CanPledgeStock> list) {
            this.list = list;
        }
    }
}
