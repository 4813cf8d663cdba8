/*
 * Models the group detail reply: on top of TouguBaseResult, GroupDetailData carries booking and
 * access flags, a comment count, two DetailItem summaries, sub-group, position and trade lists in
 * paired m-prefixed and plain forms, rating entries and privilege state. Every list getter creates
 * and keeps an empty list when its field is null, so callers can iterate or add without null
 * checks. Of the two detail getters, only getPdetails falls back, to mpdetails. DetailItem holds
 * one group's account figures as text, its status codes, yields and prices, with getPrice and
 * getPeepPrice dividing the stored amounts by 100.
 */
package com.quanorio.tougu.module.group.jsonbean;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * data has no default, so getData returns null when the reply has none.
 */
public class GroupDetailResult extends TouguBaseResult {

    private GroupDetailData data;

    public GroupDetailData getData() {
        return data;
    }

    public void setData(GroupDetailData data) {
        this.data = data;
    }

    public static class GroupDetailData {
        private boolean book;//是否已预约  true：已预约 false：未预约
        private int canBook;//系统是否允许预约 0：允许  1：后台设置不允许 2：交易中1、该类型组合的预约功能  0：启用 1：禁用
        private int canStore;
        private boolean free;
        private boolean canLook;
        private int commentTotalCount;
        private DetailItem mpdetails;  // 牛人侧 组合明细
        private DetailItem pdetails;
        private List<GroupItem> plist; // 旗下组合列表
        /**
         * Each m-prefixed list has a plain twin of the same element type; unlike the details pair,
         * their getters never fall back to each other, and a null one yields an empty list.
         */
        private List<PostionItem> mpositionList;  // 持仓 牛人侧
        private List<PostionItem> positionList;
        private List<TransferPositionItem> mtradeList; //交易记录 牛人侧
        private List<TransferPositionItem> tradeList;
        private List<EvaluateItem> rateList; //评价列表
        private boolean usedPrivilege;  //是否使用过一键诊股权益，true-使用过.false-没使用过
        private boolean showPrivilegeInterface;  //判断页面是否显示一键诊股权益，不显示则页面不调用 查看组合持仓分析接口，true-显示，false-不显示
        private List<GroupItem> privilegeList; //发起的一键诊股权益申请列表

        public int getCommentTotalCount() {
            return commentTotalCount;
        }

        public void setCommentTotalCount(int commentTotalCount) {
            this.commentTotalCount = commentTotalCount;
        }

        public boolean isBook() {
            return book;
        }

        public void setBook(boolean book) {
            this.book = book;
        }

        public int getCanBook() {
            return canBook;
        }

        public void setCanBook(int canBook) {
            this.canBook = canBook;
        }

        public int getCanStore() {
            return canStore;
        }

        public void setCanStore(int canStore) {
            this.canStore = canStore;
        }

        public DetailItem getMpdetails() {
            return mpdetails;
        }

        public void setMpdetails(DetailItem mpdetails) {
            this.mpdetails = mpdetails;
        }

        /**
         * Returns mpdetails whenever pdetails is null, and null only when both are; getMpdetails
         * has no such fallback to pdetails.
         */
        public DetailItem getPdetails() {
            return null == pdetails ? mpdetails : pdetails;
        }

        public void setPdetails(DetailItem pdetails) {
            this.pdetails = pdetails;
        }

        /**
         * Creates and keeps an empty list when the field is null, so the returned list is the
         * stored one and additions to it persist; after setMtradeList(null) the next call creates
         * another.
         */
        public List<TransferPositionItem> getMtradeList() {
            if (mtradeList == null) {
                mtradeList = new ArrayList<>();
            }
            return mtradeList;
        }

        /**
         * Stores the given list itself, so later changes the caller makes to it show through
         * getMtradeList.
         */
        public void setMtradeList(List<TransferPositionItem> mtradeList) {
            this.mtradeList = mtradeList;
        }

        /**
         * Same lazy default as getMtradeList; an empty result cannot tell a reply with no
         * positions from one that left the field out.
         */
        public List<PostionItem> getMpositionList() {
            if (null == mpositionList) {
                mpositionList = new ArrayList<>();
            }
            return mpositionList;
        }

        public void setMpositionList(List<PostionItem> mpositionList) {
            this.mpositionList = mpositionList;
        }

        /**
         * Never null, by the same lazy empty-list default.
         */
        public List<GroupItem> getPlist() {
            if (null == plist) {
                plist = new ArrayList<>();
            }
            return plist;
        }

        public void setPlist(List<GroupItem> plist) {
            this.plist = plist;
        }

        public List<PostionItem> getPositionList() {
            if (null == positionList) {
                positionList = new ArrayList<>();
            }
            return positionList;
        }

        public void setPositionList(List<PostionItem> positionList) {
            this.positionList = positionList;
        }

        /**
         * Returns entries in stored order; nothing here sorts them or filters them by rateHit or
         * rateCount.
         */
        public List<EvaluateItem> getRateList() {
            if (null == rateList) {
                rateList = new ArrayList<>();
            }
            return rateList;
        }

        public void setRateList(List<EvaluateItem> rateList) {
            this.rateList = rateList;
        }

        /**
         * Never null; filling or clearing this list leaves mtradeList untouched.
         */
        public List<TransferPositionItem> getTradeList() {
            if (tradeList == null) {
                tradeList = new ArrayList<>();
            }
            return tradeList;
        }

        public void setTradeList(List<TransferPositionItem> tradeList) {
            this.tradeList = tradeList;
        }

        public boolean isFree() {
            return free;
        }

        public void setFree(boolean free) {
            this.free = free;
        }

        public boolean isCanLook() {
            return canLook;
        }

        public void setCanLook(boolean canLook) {
            this.canLook = canLook;
        }

        public boolean isUsedPrivilege() {
            return usedPrivilege;
        }

        public void setUsedPrivilege(boolean usedPrivilege) {
            this.usedPrivilege = usedPrivilege;
        }

        public boolean isShowPrivilegeInterface() {
            return showPrivilegeInterface;
        }

        public void setShowPrivilegeInterface(boolean showPrivilegeInterface) {
            this.showPrivilegeInterface = showPrivilegeInterface;
        }

        /**
         * Never null, like the other list getters of this class.
         */
        public List<GroupItem> getPrivilegeList() {
            if(privilegeList == null){
                privilegeList = new ArrayList<>();
            }
            return privilegeList;
        }

        public void setPrivilegeList(List<GroupItem> privilegeList) {
            this.privilegeList = privilegeList;
        }
    }

    /**
     * One group's summary: the account figures as strings, status and type codes, yields and
     * profit figures as floats, prices in hundredths with getters that scale them, and owner
     * details.
     */
    public static class DetailItem {
        /**
         * The four account figures are strings, so no rounding or number formatting happens in
         * this class.
         */
        private String accountAssets;      //总资产
        private String floatingProfitLoss;    //浮动盈亏
        private String marketValue;     //持仓市值
        private String expendableFund;   //可用资金

        private int pid;  //组合ID
        private String pname;  //组合名称
        private String pdesc;  //描述
        private int flowStatus;  //组合流转状态 0:待创建 1:进行中 2:已结束 3:待交易 4:预约中 5清仓
        private String plabel;  //荣誉标签
        private int ptype;  //组合类型
        private float yield;  //收益率
        private float yearAvgProfit;  //年化收益
        private float minProfit;  //最小回落
        private float maxProfit;  //最大回落
        private int peepPrice; //365看点价格
        /**
         * Holds hundredths as a float; getPrice divides by 100.
         */
        private float price;  //卖价 分单位
        private int peepRemainingTime;    //剩余多少可见次数
        private String userid;  //用户ID
        private String username;  //用户名称
        private String showOther;  // 是否显示所有历史操作0-否  1-是
        private String startDate;  //组合开始时间
        private String company;  //策略来源
        private int tradeNum;  //操作总数
        private String endDate;  //组合结束时间
        private int showDate;
        private List<GroupItem> plist;  //组合列表
        private int runStatus;
        private int termType; //委托方式 0，告知式 1、委托式2、混合式
        private float curProfit;  // 当前收益
        private float lossLine; // 止损线（分为单位）
        private String headImage; // 头像
        /**
         * A double here, while AdviserGroupItem keeps weekYield as a float.
         */
        private double weekYield; // 周收益率
        private int matchid;
        // 收益率排名
        private int rank;
        // 周收益率排名
        private int weekRank;

        public String getAccountAssets() {
            return accountAssets;
        }

        public void setAccountAssets(String accountAssets) {
            this.accountAssets = accountAssets;
        }

        public String getFloatingProfitLoss() {
            return floatingProfitLoss;
        }

        public void setFloatingProfitLoss(String floatingProfitLoss) {
            this.floatingProfitLoss = floatingProfitLoss;
        }

        public String getMarketValue() {
            return marketValue;
        }

        public void setMarketValue(String marketValue) {
            this.marketValue = marketValue;
        }

        public String getExpendableFund() {
            return expendableFund;
        }

        public void setExpendableFund(String expendableFund) {
            this.expendableFund = expendableFund;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getShowOther() {
            return showOther;
        }

        public void setShowOther(String showOther) {
            this.showOther = showOther;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public String getPname() {
            return pname;
        }

        public void setPname(String pname) {
            this.pname = pname;
        }

        public String getPdesc() {
            return pdesc;
        }

        public void setPdesc(String pdesc) {
            this.pdesc = pdesc;
        }

        public float getCurProfit() {
            return curProfit;
        }

        public void setCurProfit(float curProfit) {
            this.curProfit = curProfit;
        }

        public int getFlowStatus() {
            return flowStatus;
        }

        public void setFlowStatus(int flowStatus) {
            this.flowStatus = flowStatus;
        }

        public String getHeadImage() {
            return headImage;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }

        /**
         * Returned as stored, without the division by 100 that getPrice applies.
         */
        public float getLossLine() {
            return lossLine;
        }

        public void setLossLine(float lossLine) {
            this.lossLine = lossLine;
        }

        public float getMaxProfit() {
            return maxProfit;
        }

        public void setMaxProfit(float maxProfit) {
            this.maxProfit = maxProfit;
        }

        public float getMinProfit() {
            return minProfit;
        }

        public void setMinProfit(float minProfit) {
            this.minProfit = minProfit;
        }

        /**
         * price is a float, so the division keeps fractions: 50 gives 0.5. setPrice takes
         * hundredths but this returns whole units, so passing this result back to setPrice makes
         * the next getPrice 100 times smaller.
         */
        public float getPrice() {
            return price /100;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public int getRunStatus() {
            return runStatus;
        }

        public void setRunStatus(int runStatus) {
            this.runStatus = runStatus;
        }

        public int getShowDate() {
            return showDate;
        }

        public void setShowDate(int showDate) {
            this.showDate = showDate;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public int getTermType() {
            return termType;
        }

        public void setTermType(int termType) {
            this.termType = termType;
        }

        public int getTradeNum() {
            return tradeNum;
        }

        public void setTradeNum(int tradeNum) {
            this.tradeNum = tradeNum;
        }

        public float getYearAvgProfit() {
            return yearAvgProfit;
        }

        public void setYearAvgProfit(float yearAvgProfit) {
            this.yearAvgProfit = yearAvgProfit;
        }

        public float getYield() {
            return yield;
        }

        public void setYield(float yield) {
            this.yield = yield;
        }

        /**
         * Same lazy empty-list default as GroupDetailData.getPlist; this list belongs to the
         * detail item and is separate from that one.
         */
        public List<GroupItem> getPlist() {
            if (null == plist) {
                plist = new ArrayList<>();
            }
            return plist;
        }

        public void setPlist(List<GroupItem> plist) {
            this.plist = plist;
        }

        public String getPlabel() {
            return plabel;
        }

        public void setPlabel(String plabel) {
            this.plabel = plabel;
        }

        public int getPtype() {
            return ptype;
        }

        public void setPtype(int ptype) {
            this.ptype = ptype;
        }

        public int getMatchid() {
            return matchid;
        }

        public void setMatchid(int matchid) {
            this.matchid = matchid;
        }

        public double getWeekYield() {
            return weekYield;
        }

        public void setWeekYield(double weekYield) {
            this.weekYield = weekYield;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getWeekRank() {
            return weekRank;
        }

        public void setWeekRank(int weekRank) {
            this.weekRank = weekRank;
        }

        public float getPeepPrice() {
            // Float division keeps fractions, as in getPrice: 1999 fen gives 19.99.
            return peepPrice/100f;
        }

        /**
         * Takes the int amount in hundredths; getPeepPrice returns it divided by 100 as a float,
         * so 500 set here reads back as 5.0.
         */
        public void setPeepPrice(int peepPrice) {
            this.peepPrice = peepPrice;
        }

        /**
         * Returned unchanged; nothing in this class counts it down.
         */
        public int getPeepRemainingTime() {
            return peepRemainingTime;
        }

        public void setPeepRemainingTime(int peepRemainingTime) {
            this.peepRemainingTime = peepRemainingTime;
        }
    }
}
