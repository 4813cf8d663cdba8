/*
 * Carries the inputs of a pledge declaration: stock code, contract number, operation type and a
 * list of PledgeRequestBean entries. All are plain mutable fields with no checks, so any value,
 * including null, is accepted and passed on unchanged.
 */
package com.quanorio.stock.trade.module.quanerong.request;

import java.util.List;

/**
 * 质押申报-质押股票详情页-质押申报
 */
public class PledgeOpratorRequest {
    // 股票代码
    private String stockCode;
    // 合同编号
    private String contractNo;
    // 操作类型
    private String operationType;
    // 质押股票列表
    private List<PledgeRequestBean> stockList;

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

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public List<PledgeRequestBean> getStockList() {
        return stockList;
    }

    /**
     * Keeps the caller's list object itself, so later edits to that list show here; until this is
     * called, the field is null.
     */
    public void setStockList(List<PledgeRequestBean> stockList) {
        this.stockList = stockList;
    }
}
