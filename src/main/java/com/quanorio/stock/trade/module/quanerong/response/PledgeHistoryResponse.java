/*
 * Models the pledge declaration history payload: data holds a list of PledgeHistoryStock entries,
 * each with a stock code, a name, two supply figures and a supply date kept as text.
 * SectionPledgeHistoryStock pairs one entry with an int type; no code here builds it from the
 * list.
 */
package com.quanorio.stock.trade.module.quanerong.response;

import com.quanorio.stock.trade.service.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 质押合约-申报历史
 */
public class PledgeHistoryResponse extends BaseResponse {

    /**
     * Has no access modifier, so besides the accessors, any class in this package can read or
     * replace it directly; it is null until set.
     */
    PledgeHistoryStockList data;

    public PledgeHistoryStockList getData() {
        return data;
    }

    public void setData(PledgeHistoryStockList data) {
        this.data = data;
    }

    /**
     * Neither field is checked: the entry may be null and type holds any int, 0 when unset.
     */
    public static class SectionPledgeHistoryStock {
        private PledgeHistoryStock pledgeHistoryStock;
        private int type;

        public PledgeHistoryResponse.PledgeHistoryStock getPledgeHistoryStock() {
            return pledgeHistoryStock;
        }

        public void setPledgeHistoryStock(PledgeHistoryResponse.PledgeHistoryStock pledgeHistoryStock) {
            this.pledgeHistoryStock = pledgeHistoryStock;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public static class PledgeHistoryStock {
        private String stockCode;
        private String stockName;
        private double supplyAmount;
        private double supplyBalance;
        /**
         * Kept as the received text; no parsing or format check happens here.
         */
        private String supplyDate;

        public String getStockCode() {
            return stockCode;
        }

        public void setStockCode(String stockCode) {
            this.stockCode = stockCode;
        }

        public String getStockName() {
            return stockName;
        }

        public void setStockName(String stockName) {
            this.stockName = stockName;
        }

        public double getSupplyAmount() {
            return supplyAmount;
        }

        public void setSupplyAmount(double supplyAmount) {
            this.supplyAmount = supplyAmount;
        }

        public double getSupplyBalance() {
            return supplyBalance;
        }

        public void setSupplyBalance(double supplyBalance) {
            this.supplyBalance = supplyBalance;
        }

        public String getSupplyDate() {
            return supplyDate;
        }

        public void setSupplyDate(String supplyDate) {
            this.supplyDate = supplyDate;
        }
    }

    public static class PledgeHistoryStockList {
        /**
         * Starts as an empty list, so a payload without entries still gives a usable list; calling
         * setList with null undoes that.
         */
        private List<PledgeHistoryResponse.PledgeHistoryStock> list = new ArrayList<>();

        public List<PledgeHistoryResponse.PledgeHistoryStock> getList() {
            return list;
        }

        public void setList(List<PledgeHistoryResponse.PledgeHistoryStock> list) {
            this.list = list;
        }
    }
}
