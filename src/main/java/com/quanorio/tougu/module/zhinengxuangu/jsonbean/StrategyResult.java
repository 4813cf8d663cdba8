/*
 * Extends BaseResultWeb with a StrategyData payload that carries an int valid, a suggested
 * position as both a float and a display String, a list of StrategyItem entries and a list of
 * WeeklyReportItem entries. The three nested classes are static, so each can be built on its own
 * without a StrategyResult. Setters only assign their own field: suggestPosition and
 * suggestPositionDisp are stored apart, so updating one leaves the other unchanged. The list
 * getters for strategyList, weeklyReports and indicators fill in an empty list when the field is
 * null, while the net-asset getters do not.
 */
package com.quanorio.tougu.module.zhinengxuangu.jsonbean;

import com.quanorio.tougu.net.result.BaseResultWeb;

import java.util.ArrayList;
import java.util.List;

public class StrategyResult extends BaseResultWeb {
    private StrategyData data;

    public StrategyData getData() {
        return data;
    }

    public void setData(StrategyData data) {
        this.data = data;
    }

    public static class StrategyData {
        private int valid;
        private String suggestPositionDisp;
        private float suggestPosition;
        private List<StrategyItem> strategyList;
        private List<WeeklyReportItem> weeklyReports;

        public int getValid() {
            return valid;
        }

        public void setValid(int valid) {
            this.valid = valid;
        }

        public String getSuggestPositionDisp() {
            return suggestPositionDisp;
        }

        public void setSuggestPositionDisp(String suggestPositionDisp) {
            this.suggestPositionDisp = suggestPositionDisp;
        }

        public float getSuggestPosition() {
            return suggestPosition;
        }

        public void setSuggestPosition(float suggestPosition) {
            this.suggestPosition = suggestPosition;
        }

        /**
         * Lazily stores an empty ArrayList when the field is null, so the returned list is never
         * null and additions to it persist in this object; for example, two calls on a fresh
         * StrategyData return the same list instance.
         */
        public List<StrategyItem> getStrategyList() {
            if (strategyList == null) {
                strategyList = new ArrayList<>();
            }
            return strategyList;
        }

        public void setStrategyList(List<StrategyItem> strategyList) {
            this.strategyList = strategyList;
        }

        /**
         * Same lazy empty-list rule as getStrategyList.
         */
        public List<WeeklyReportItem> getWeeklyReports() {
            if (weeklyReports == null) {
                weeklyReports = new ArrayList<>();
            }
            return weeklyReports;
        }

        public void setWeeklyReports(List<WeeklyReportItem> weeklyReports) {
            this.weeklyReports = weeklyReports;
        }
    }

    /**
     * Per-strategy figures: id, name, label, indicator list, three float rates and two net-asset
     * series held as lists of boxed Integer and Float values.
     */
    public static class StrategyItem {
        private int id;
        private String name;
        private String label;
        private List<StrategyIndicator> indicators;
        private float returnRate;
        private float successRate;
        private float maxDrawDown;
        private List<Integer> netAssetDate;
        private List<Float> netAssetValue;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        /**
         * Returns a stored empty list rather than null when no indicators were set.
         */
        public List<StrategyIndicator> getIndicators() {
            if (indicators == null) {
                indicators = new ArrayList<>();
            }
            return indicators;
        }

        public void setIndicators(List<StrategyIndicator> indicators) {
            this.indicators = indicators;
        }

        public float getReturnRate() {
            return returnRate;
        }

        public void setReturnRate(float returnRate) {
            this.returnRate = returnRate;
        }

        public float getSuccessRate() {
            return successRate;
        }

        public void setSuccessRate(float successRate) {
            this.successRate = successRate;
        }

        public float getMaxDrawDown() {
            return maxDrawDown;
        }

        public void setMaxDrawDown(float maxDrawDown) {
            this.maxDrawDown = maxDrawDown;
        }

        /**
         * No null guard here: returns null when the series was never set, so callers must check
         * before iterating over it.
         */
        public List<Integer> getNetAssetDate() {
            return netAssetDate;
        }

        public void setNetAssetDate(List<Integer> netAssetDate) {
            this.netAssetDate = netAssetDate;
        }

        /**
         * Like getNetAssetDate, this can return null; its elements are boxed Float, so a null
         * element throws NullPointerException when unboxed to float.
         */
        public List<Float> getNetAssetValue() {
            return netAssetValue;
        }

        public void setNetAssetValue(List<Float> netAssetValue) {
            this.netAssetValue = netAssetValue;
        }
    }

    /**
     * One weekly report entry with a long id, url and title Strings, pubTime and pubTimeDisp as
     * separate Strings, and an int isNew; every accessor is a plain get or set with no checks.
     */
    public static class WeeklyReportItem {
        private long id;
        private String url;
        private String title;
        private String pubTime;
        private String pubTimeDisp;
        private int isNew;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPubTime() {
            return pubTime;
        }

        public void setPubTime(String pubTime) {
            this.pubTime = pubTime;
        }

        public String getPubTimeDisp() {
            return pubTimeDisp;
        }

        public void setPubTimeDisp(String pubTimeDisp) {
            this.pubTimeDisp = pubTimeDisp;
        }

        public int getIsNew() {
            return isNew;
        }

        public void setIsNew(int isNew) {
            this.isNew = isNew;
        }
    }
}
