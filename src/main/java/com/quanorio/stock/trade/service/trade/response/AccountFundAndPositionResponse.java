/*
 * Bundles an account's fund summary with two position lists in one response, reusing
 * AccountFundResponse.AccountFund and HoldListResponse.HoldItem instead of defining new types.
 * data and fund start null, while both lists start as empty ArrayLists, so callers can iterate the
 * lists without null checks unless a setter stores null.
 */
package com.quanorio.stock.trade.service.trade.response;

import com.quanorio.stock.trade.service.BaseResponse;
import com.quanorio.stock.trade.service.stock.response.HoldListResponse;

import java.util.ArrayList;
import java.util.List;

public class AccountFundAndPositionResponse extends BaseResponse{
    private FundAndPosition data;

    public FundAndPosition getData() {
        return data;
    }

    public void setData(FundAndPosition data) {
        this.data = data;
    }

    public static class FundAndPosition {
       private AccountFundResponse.AccountFund fund;
       /**
        * Getters return these lists themselves, so changes made by a caller alter this object.
        */
       private List<HoldListResponse.HoldItem> stockInfoList = new ArrayList<>(); //现货持仓
       private List<HoldListResponse.HoldItem> positionReverseRepoList = new ArrayList<>(); //质押持仓

        public AccountFundResponse.AccountFund getFund() {
            return fund;
        }

        public void setFund(AccountFundResponse.AccountFund fund) {
            this.fund = fund;
        }

        public List<HoldListResponse.HoldItem> getStockInfoList() {
            return stockInfoList;
        }

        public void setStockInfoList(List<HoldListResponse.HoldItem> stockInfoList) {
            this.stockInfoList = stockInfoList;
        }

        public List<HoldListResponse.HoldItem> getPositionReverseRepoList() {
            return positionReverseRepoList;
        }

        public void setPositionReverseRepoList(List<HoldListResponse.HoldItem> positionReverseRepoList) {
            this.positionReverseRepoList = positionReverseRepoList;
        }
    }
}
