/*
 * Holds the values gathered for the pledge confirmation step: stock code, contract number, a list
 * of pledged stocks and seven values named pledgeVar1 to pledgeVar7. The class is Serializable, so
 * an instance can be written out whole; its list and that list's elements must also be
 * serializable for this to succeed. A static, changeable string sits beside the instance fields
 * and is not part of any serialized instance.
 */
package com.quanorio.stock.trade.module.quanerong.response;

import java.io.Serializable;
import java.util.List;

/**
 * 质押申报-确认协议页
 */
public class PledgeConfirmBean implements Serializable {

    // 股票代码
    private String stockCode;
    // 合同编号
    private String contractNo;
    // 质押股票列表
    private List pledgeStockList;
    // 本金金额
    private double pledgeVar1;
    // 最大可质押金额
    private double pledgeVar2;
    // 佣金费率
    private double pledgeVar3;
    // 质押成数类型
    private String pledgeVar4;
    // 合约期限类型
    private String pledgeVar5;
    // 合约期限类型名称
    private String pledgeVar6;
    // 费率
    private String pledgeVar7;

    /**
     * The field is a raw List, so this returns it unchecked as List<Object>; elements come back as
     * whatever setPledgeStockList was given, and callers must cast them.
     */
    public List<Object> getPledgeStockList() {
        return pledgeStockList;
    }

    public void setPledgeStockList(List pledgeStockList) {
        this.pledgeStockList = pledgeStockList;
    }

    /**
     * pledgeVar1 to pledgeVar3 are primitive doubles that read 0.0 when unset, while pledgeVar4 to
     * pledgeVar7 are strings that read null.
     */
    public double getPledgeVar1() {
        return pledgeVar1;
    }

    public void setPledgeVar1(double pledgeVar1) {
        this.pledgeVar1 = pledgeVar1;
    }

    public double getPledgeVar2() {
        return pledgeVar2;
    }

    public void setPledgeVar2(double pledgeVar2) {
        this.pledgeVar2 = pledgeVar2;
    }

    public double getPledgeVar3() {
        return pledgeVar3;
    }

    public void setPledgeVar3(double pledgeVar3) {
        this.pledgeVar3 = pledgeVar3;
    }

    public String getPledgeVar5() {
        return pledgeVar5;
    }

    public void setPledgeVar5(String pledgeVar5) {
        this.pledgeVar5 = pledgeVar5;
    }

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

    public static String getBundlePledgeConfirmBean() {
        return BUNDLE_PLEDGE_CONFIRM_BEAN;
    }

    public static void setBundlePledgeConfirmBean(String bundlePledgeConfirmBean) {
        BUNDLE_PLEDGE_CONFIRM_BEAN = bundlePledgeConfirmBean;
    }

    /**
     * Public, static and not final: a call to setBundlePledgeConfirmBean or a direct write changes
     * it for every caller in the process.
     */
    public static String BUNDLE_PLEDGE_CONFIRM_BEAN = "BUNDLE_PLEDGE_CONFIRM_BEAN";

    public String getPledgeVar4() {
        return pledgeVar4;
    }

    public void setPledgeVar4(String pledgeVar4) {
        this.pledgeVar4 = pledgeVar4;
    }

    public String getPledgeVar6() {
        return pledgeVar6;
    }

    public void setPledgeVar6(String pledgeVar6) {
        this.pledgeVar6 = pledgeVar6;
    }

    public String getPledgeVar7() {
        return pledgeVar7;
    }

    public void setPledgeVar7(String pledgeVar7) {
        this.pledgeVar7 = pledgeVar7;
    }
}
