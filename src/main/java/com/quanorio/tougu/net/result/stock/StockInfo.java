/*
 * Keeps every dictionary field as the text sent, so market, code, type and status must be
 * converted by whoever uses them; codeData starts empty when the answer omits it.
 */
package com.quanorio.tougu.net.result.stock;

import java.util.ArrayList;
import java.util.List;

/**
 * The stock dictionary as the server sends it: codeData lists every security (market, code, name, pinyin initials, type and status as text; the top four bits of the type give its kind).
 */
public class StockInfo {
    private List<StockItem> codeData = new ArrayList<StockItem>();

    public List<StockItem> getCodeData() {
        return codeData;
    }

    public static class StockItem {
        private String market;
        private String stockcode;
        private String stockname;
        private String pinyin;
        /**
         * Text, so it must be turned into a number before its top four bits can be read.
         */
        private String stocktype;
        /**
         * Text as well; compare it as a string or parse it first, since no numeric form is kept.
         */
        private String status;

        public String getMarket() {
            return market;
        }

        public String getStockcode() {
            return stockcode;
        }

        public String getStockname() {
            return stockname;
        }

        public String getPinyin() {
            return pinyin;
        }

        public String getStocktype() {
            return stocktype;
        }

        public String getStatus() {
            return status;
        }
    }
}
