/*
 * Carries the inputs of a supplementary pledge: stock code, contract number, the chosen stocks as
 * CanPledgeStock items and a principal amount, all stored without validation.
 */
package com.quanorio.stock.trade.module.quanerong.request;

import com.quanorio.stock.trade.module.quanerong.response.CanPledgeStock;

import java.util.List;

public class PreSupplyRequest {
    // 股票代码
    private String stockCode;
    // 合同编号
    private String contractNo;
    // 补充质押股票列表
    private List<CanPledgeStock> stockList;
    // 本金金额
    private double pledgeBalance;

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    /**
     * A primitive double, so an unset principal reads 0.0 rather than null; no rounding happens
     * here.
     */
    public double getPledgeBalance() {
        return pledgeBalance;
    }

    public void setPledgeBalance(double pledgeBalance) {
        this.pledgeBalance = pledgeBalance;
    }

    public List<CanPledgeStock> getStockList() {
        return stockList;
    }

    /**
     * Keeps the given list object itself; unlike the response wrappers, which start with an empty
     * list, this field stays null if never set.
     */
    public void setStockList(List<CanPledgeStock> stockList) {
        this.stockList = stockList;
    }
}
