/*
 * The outer class has no members; it only scopes two static nested types. ItemInfo pairs four
 * count strings, riLiDate and weekDay with four NewStockIPO lists (sg, ss, zqh, zql), each
 * starting empty, and NewStockIPO carries three strings per entry. The counts are stored apart
 * from the lists, so sgNum and the size of sgIpoList can disagree.
 */
package com.quanorio.tougu.net.result.info;

import java.util.ArrayList;

public class JXFragmentXGResult {

    public static class ItemInfo{
        /**
         * Counts are Strings, so combining them needs parsing first: adding zqhNum "3" and zqlNum
         * "2" as text gives "32", not 5.
         */
        private String zqhNum;
        private String zqlNum;
        private String riLiDate;
        private String weekDay;
        private String sgNum;
        private String ssNum;
        /**
         * All four lists start empty, so a new ItemInfo can be looped over without null checks.
         */
        private ArrayList<NewStockIPO> sgIpoList=new ArrayList<NewStockIPO>();
        private ArrayList<NewStockIPO> ssIpoList=new ArrayList<NewStockIPO>();
        private ArrayList<NewStockIPO> zqhIpoList=new ArrayList<NewStockIPO>();
        private ArrayList<NewStockIPO> zqlIpoList=new ArrayList<NewStockIPO>();

        public ArrayList<NewStockIPO> getSgIpoList() {
            return sgIpoList;
        }

        /**
         * Stores the given reference as is; passing null replaces the empty default with null.
         */
        public void setSgIpoList(ArrayList<NewStockIPO> sgIpoList) {
            this.sgIpoList = sgIpoList;
        }

        public ArrayList<NewStockIPO> getZqhIpoList() {
            return zqhIpoList;
        }

        public void setZqhIpoList(ArrayList<NewStockIPO> zqhIpoList) {
            this.zqhIpoList = zqhIpoList;
        }

        public ArrayList<NewStockIPO> getSsIpoList() {
            return ssIpoList;
        }

        public void setSsIpoList(ArrayList<NewStockIPO> ssIpoList) {
            this.ssIpoList = ssIpoList;
        }

        public ArrayList<NewStockIPO> getZqlIpoList() {
            return zqlIpoList;
        }

        public void setZqlIpoList(ArrayList<NewStockIPO> zqlIpoList) {
            this.zqlIpoList = zqlIpoList;
        }

        public String getZqhNum() {
            return zqhNum;
        }

        public void setZqhNum(String zqhNum) {
            this.zqhNum = zqhNum;
        }

        public String getZqlNum() {
            return zqlNum;
        }

        public void setZqlNum(String zqlNum) {
            this.zqlNum = zqlNum;
        }

        public String getRiLiDate() {
            return riLiDate;
        }

        public void setRiLiDate(String riLiDate) {
            this.riLiDate = riLiDate;
        }

        public String getWeekDay() {
            return weekDay;
        }

        public void setWeekDay(String weekDay) {
            this.weekDay = weekDay;
        }

        public String getSgNum() {
            return sgNum;
        }

        public void setSgNum(String sgNum) {
            this.sgNum = sgNum;
        }

        public String getSsNum() {
            return ssNum;
        }

        public void setSsNum(String ssNum) {
            this.ssNum = ssNum;
        }
    }
    /**
     * Static, and the list setters store references, so one NewStockIPO can sit in several of the
     * four lists at once.
     */
    public static class NewStockIPO {
        /**
         * Kept as buy_code, and getBuy_code and setBuy_code follow that name.
         */
        private String buy_code;
        private String stockname;
        private String stockcode;
        public String getBuy_code() {
            return buy_code;
        }
        public void setBuy_code(String buy_code) {
            this.buy_code = buy_code;
        }
        public String getStockname() {
            return stockname;
        }
        public void setStockname(String stockname) {
            this.stockname = stockname;
        }
        public String getStockcode() {
            return stockcode;
        }
        public void setStockcode(String stockcode) {
            this.stockcode = stockcode;
        }
    }
}
