/*
 * Models the pledged stock list payload: data holds PledgeStockList, which carries a list of
 * PledgeStock entries plus two int flags, canDelay and showBottomBar. Each PledgeStock extends the
 * shared stock fields with its contract details, amounts owed, per-contract flags, yields and
 * dates. The classes are plain holders with no logic of their own, and PledgeStock is Serializable
 * through its parent.
 */
package com.quanorio.stock.trade.module.quanerong.response;

import com.quanorio.stock.trade.service.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取质押股票列表返回结果
 */
public class PledgeStockListResponse extends BaseResponse {

    private PledgeStockList data;

    public PledgeStockList getData() {
        return data;
    }

    public void setData(PledgeStockList data) {
        this.data = data;
    }

    /**
     * Inherits every shared stock field, the selection flag and szExchange from PledgeStockBasic,
     * and adds contract-level fields on top.
     */
    public static class PledgeStock extends PledgeStockBasic {

        // 质押年化利率
        private double depositRate;
        // 合约编号
        private String contractNo;
        // 合约流水号
        private String contractSerialNo;
        // 合约状态
        private String contractStatus;
        // 合约状态名称
        private String contractStatusName;
        // 应换回证券本金
        private double repurchaseBalance;
        // 应付利息
        private double interest;
        // 违约金
        private double violateInterest;
        // 是否可以提前购回
        private int canRepurchase;
        // 是否可以补充质押
        private int canSupply;
        // 日收益
        private double dayYield;
        // 年化收益率
        private double yearYield;
        // 到期日期
        private String maturityDate;
        // 购回日期
        private String redeemDate;

        /**
         * A double here, while PreSupplyResult keeps its depositRate as a String, so values moved
         * between the two need parsing or formatting.
         */
        public double getDepositRate() {
            return depositRate;
        }

        public void setDepositRate(double depositRate) {
            this.depositRate = depositRate;
        }

        /**
         * contractNo, contractSerialNo and contractStatus are free text; no check links the status
         * to contractStatusName.
         */
        public String getContractNo() {
            return contractNo;
        }

        public void setContractNo(String contractNo) {
            this.contractNo = contractNo;
        }

        public String getContractSerialNo() {
            return contractSerialNo;
        }

        public void setContractSerialNo(String contractSerialNo) {
            this.contractSerialNo = contractSerialNo;
        }

        public String getContractStatus() {
            return contractStatus;
        }

        public void setContractStatus(String contractStatus) {
            this.contractStatus = contractStatus;
        }

        public String getContractStatusName() {
            return contractStatusName;
        }

        public void setContractStatusName(String contractStatusName) {
            this.contractStatusName = contractStatusName;
        }

        /**
         * The amounts owed are stored separately; nothing here sums repurchaseBalance, interest
         * and violateInterest.
         */
        public double getRepurchaseBalance() {
            return repurchaseBalance;
        }

        public void setRepurchaseBalance(double repurchaseBalance) {
            this.repurchaseBalance = repurchaseBalance;
        }

        public double getInterest() {
            return interest;
        }

        public void setInterest(double interest) {
            this.interest = interest;
        }

        public double getViolateInterest() {
            return violateInterest;
        }

        public void setViolateInterest(double violateInterest) {
            this.violateInterest = violateInterest;
        }

        /**
         * Int flags kept as received, 0 when unset; the code that reads them decides which values
         * allow the action.
         */
        public int getCanRepurchase() {
            return canRepurchase;
        }

        public void setCanRepurchase(int canRepurchase) {
            this.canRepurchase = canRepurchase;
        }

        public int getCanSupply() {
            return canSupply;
        }

        public void setCanSupply(int canSupply) {
            this.canSupply = canSupply;
        }

        /**
         * The same yield pair as PledgeInfo, but here per contract; both read 0.0 when missing.
         */
        public double getDayYield() {
            return dayYield;
        }

        public void setDayYield(double dayYield) {
            this.dayYield = dayYield;
        }

        public double getYearYield() {
            return yearYield;
        }

        public void setYearYield(double yearYield) {
            this.yearYield = yearYield;
        }

        /**
         * Dates stay as text; there is no parsing and no ordering check between maturityDate and
         * redeemDate.
         */
        public String getMaturityDate() {
            return maturityDate;
        }

        public void setMaturityDate(String maturityDate) {
            this.maturityDate = maturityDate;
        }

        public String getRedeemDate() {
            return redeemDate;
        }

        public void setRedeemDate(String redeemDate) {
            this.redeemDate = redeemDate;
        }
    }


    public static class PledgeStockList {
        /**
         * Starts empty, so an absent list still reads as zero entries; setList(null) removes that.
         */
        private List<PledgeStock> list = new ArrayList<>();
        /**
         * List-wide flags stored as ints, 0 when unset, that apply to the whole payload rather
         * than to one entry.
         */
        private int canDelay;
        private int showBottomBar;

        public List<PledgeStock> getList() {
            return list;
        }

        public void setList(List<PledgeStock> list) {
            this.list = list;
        }

        public int getCanDelay() {
            return canDelay;
        }

        public void setCanDelay(int canDelay) {
            this.canDelay = canDelay;
        }

        public int getShowBottomBar() {
            return showBottomBar;
        }

        public void setShowBottomBar(int showBottomBar) {
            this.showBottomBar = showBottomBar;
        }
    }

}
