/*
 * Extends GroupItem with an adviser's profile and record: identity and avatar, labels, yields,
 * rankings, operation counts and win rates, and a list of further GroupItem entries. The fields
 * are plain values with getters and setters; only getPlist does more, creating its list on demand,
 * while hisShow and isReceiveMessage start from set defaults.
 */
package com.quanorio.tougu.module.group.jsonbean;

import java.util.ArrayList;
import java.util.List;

public class AdviserGroupItem extends GroupItem {
    private String userid;
    // 用户名称
    private String username;
    private String headImage;
    //   "策略来源"
    private String company;
    //   "荣誉标签"
    private String plabel;
    //  "是否显示所有历史操作0-否    1-是"
    private String showOther;
    //   "组合结束时间"
    private String endDate;
    /**
     * Held as text while weekYield is a float, so the two yields need different handling when
     * shown or compared.
     */
    private String monthYield;
    private String showDateString;
    //   "操作群集合"
    private List<GroupItem> plist;
    //   "操作胜率"
    private float stockSucRate;
    //   "成功操作数"
    private int sucNum;
    //   "总操作数"
    private int pfNum;
    //  "到期胜率"
    private float winRate;
    //   "操作是否向下展开"
    private boolean hisShow = false;
    // 比赛ID
    private int matchid;
    // 周收益率
    private float weekYield;
    // 收益率排名
    private int rank;
    // 周收益率排名
    private int weekRank;
    // 盈利次数
    private int profitNum;
    // 损失次数
    private int lossNum;
    // 是否接收消息 0 接收 1不接收
    private int isReceiveMessage = 1;

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPlabel() {
        return plabel;
    }

    public void setPlabel(String plabel) {
        this.plabel = plabel;
    }

    /**
     * Never returns null: a null list, whether never set or cleared by setPlist(null), is replaced
     * by a new empty list that is kept, so entries added to the returned list stay on this object.
     */
    public List<GroupItem> getPlist() {
        if (null == plist) {
            plist = new ArrayList<GroupItem>();
        }
        return plist;
    }

    public String getMonthYield() {
        return monthYield;
    }

    public void setMonthYield(String monthYield) {
        this.monthYield = monthYield;
    }

    /**
     * showOther is text, not an int, so a comparison with 1 has to use the string "1".
     */
    public String getShowOther() {
        return showOther;
    }

    public void setShowOther(String showOther) {
        this.showOther = showOther;
    }

    public String getShowDateString() {
        return showDateString;
    }

    public void setShowDateString(String showDateString) {
        this.showDateString = showDateString;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to it show through
     * getPlist.
     */
    public void setPlist(List<GroupItem> plist) {
        this.plist = plist;
    }

    /**
     * Returned as stored; it is not computed here from sucNum and pfNum.
     */
    public float getStockSucRate() {
        return stockSucRate;
    }

    public void setStockSucRate(float stockSucRate) {
        this.stockSucRate = stockSucRate;
    }

    public int getSucNum() {
        return sucNum;
    }

    public void setSucNum(int sucNum) {
        this.sucNum = sucNum;
    }

    public int getPfNum() {
        return pfNum;
    }

    public void setPfNum(int pfNum) {
        this.pfNum = pfNum;
    }

    public float getWinRate() {
        return winRate;
    }

    public void setWinRate(float winRate) {
        this.winRate = winRate;
    }

    /**
     * Starts false and changes only through setHisShow; no other field sets it.
     */
    public boolean isHisShow() {
        return hisShow;
    }

    public void setHisShow(boolean hisShow) {
        this.hisShow = hisShow;
    }

    public int getMatchid() {
        return matchid;
    }

    public void setMatchid(int matchid) {
        this.matchid = matchid;
    }

    public float getWeekYield() {
        return weekYield;
    }

    public void setWeekYield(float weekYield) {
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

    public int getProfitNum() {
        return profitNum;
    }

    public void setProfitNum(int profitNum) {
        this.profitNum = profitNum;
    }

    public int getLossNum() {
        return lossNum;
    }

    public void setLossNum(int lossNum) {
        this.lossNum = lossNum;
    }

    /**
     * The field starts at 1, not the 0 an int field would default to, so an item never given a
     * value reads as 1.
     */
    public int getIsReceiveMessage() {
        return isReceiveMessage;
    }

    public void setIsReceiveMessage(int isReceiveMessage) {
        this.isReceiveMessage = isReceiveMessage;
    }
}
