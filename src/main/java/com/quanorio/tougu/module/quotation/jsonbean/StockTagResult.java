/*
 * A paged result for stock tag rows, extending BaseResultWeb with an offset, a total row count and
 * a float millis value next to the rows list. StockTagPresenter.getData passes this class to
 * JsonRequest and delivers the result to onGetTag. getRows creates and keeps an empty list when
 * none is set, and each StockTagItem is a flat record whose field names are in upper case with
 * underscores.
 */
package com.quanorio.tougu.module.quotation.jsonbean;

import com.quanorio.tougu.net.result.BaseResultWeb;

import java.util.ArrayList;
import java.util.List;

public class StockTagResult extends BaseResultWeb {

    /**
     * offset, total_rows and millis hold whatever was last set and default to 0 otherwise; nothing
     * here checks them against the size of rows.
     */
    private int offset;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getTotal_rows() {
        return total_rows;
    }

    public void setTotal_rows(int total_rows) {
        this.total_rows = total_rows;
    }

    public float getMillis() {
        return millis;
    }

    public void setMillis(float millis) {
        this.millis = millis;
    }

    private int total_rows;
    private float millis;

    /**
     * Has package access, so code in this package can read the field directly, bypass getRows and
     * still see null.
     */
    List<StockTagItem> rows;

    /**
     * Replaces a null field with a new empty list and keeps it, so later calls return the same
     * list.
     */
    public List<StockTagItem> getRows() {
        if (rows == null) rows = new ArrayList<>();
        return rows;
    }

    /**
     * Accepts null; the next getRows call then substitutes an empty list.
     */
    public void setRows(List<StockTagItem> rows) {
        this.rows = rows;
    }

    /**
     * Each row pairs a section code and name with a stock's inner code, code, short name, market
     * reference, industry code and name, province and two int flags. The int fields read as 0 when
     * unset, which cannot be told apart from a real 0. The setters all take a parameter named
     * value and copy it straight into the field, with no checks.
     */
    public static class StockTagItem {
        private int SECTION_CODE;

        private String SECTION_NAME;
        private int INNER_CODE;

        private String STOCKCODE;

        private String STOCKSNAME;
        private int TRADE_MKT_REF;
        private String SW_INDU_CODE_2;
        private String SW_INDU_NAME_2;
        private String PROVINCE;
        private int IS_MARGIN;
        private int IS_HK_CONNECT;

        public int getSECTION_CODE() {
            return SECTION_CODE;
        }

        public void setSECTION_CODE(int value) {
            this.SECTION_CODE = value;
        }

        public String getSECTION_NAME() {
            return SECTION_NAME;
        }

        public void setSECTION_NAME(String value) {
            this.SECTION_NAME = value;
        }

        public int getINNER_CODE() {
            return INNER_CODE;
        }

        public void setINNER_CODE(int value) {
            this.INNER_CODE = value;
        }

        public String getSTOCKCODE() {
            return STOCKCODE;
        }

        public void setSTOCKCODE(String value) {
            this.STOCKCODE = value;
        }

        public String getSTOCKSNAME() {
            return STOCKSNAME;
        }

        public void setSTOCKSNAME(String value) {
            this.STOCKSNAME = value;
        }

        public int getTRADE_MKT_REF() {
            return TRADE_MKT_REF;
        }

        public void setTRADE_MKT_REF(int value) {
            this.TRADE_MKT_REF = value;
        }

        public String getSW_INDU_CODE_2() {
            return SW_INDU_CODE_2;
        }

        public void setSW_INDU_CODE_2(String value) {
            this.SW_INDU_CODE_2 = value;
        }

        public String getSW_INDU_NAME_2() {
            return SW_INDU_NAME_2;
        }

        public void setSW_INDU_NAME_2(String value) {
            this.SW_INDU_NAME_2 = value;
        }

        public String getPROVINCE() {
            return PROVINCE;
        }

        public void setPROVINCE(String value) {
            this.PROVINCE = value;
        }

        public int getIS_MARGIN() {
            return IS_MARGIN;
        }

        public void setIS_MARGIN(int value) {
            this.IS_MARGIN = value;
        }

        public int getIS_HK_CONNECT() {
            return IS_HK_CONNECT;
        }

        public void setIS_HK_CONNECT(int value) {
            this.IS_HK_CONNECT = value;
        }


    }

}
