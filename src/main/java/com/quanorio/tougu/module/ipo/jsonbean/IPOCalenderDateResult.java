/*
 * Extends BaseResultWeb rather than the base result the group beans use, and keeps the date list
 * and sysDate at the top level instead of under a data object. Each day pairs its date strings
 * with two counts that read 0 when the answer lacks them.
 */
package com.quanorio.tougu.module.ipo.jsonbean;

import com.quanorio.tougu.net.result.BaseResultWeb;

import java.util.ArrayList;
import java.util.List;

/**
 * The dates of the new-share calendar, each with how many shares open for subscription and how
 * many list that day, and the server's own date (sysDate) that picks the one shown first.
 */
public class IPOCalenderDateResult extends BaseResultWeb {

    /**
     * sysDate and each item's date are both plain strings; nothing here parses or matches them, so
     * a caller that picks the first day compares them itself.
     */
    private String sysDate;
    private List<NewStockCalenderDateItem> data;

    public String getSysDate() {
        return sysDate;
    }

    /** Never null: an absent list reads as empty. */
    public List<NewStockCalenderDateItem> getData() {
        // The list is created once and kept, so repeated reads return the same list.
        if (data == null) {
            data = new ArrayList<NewStockCalenderDateItem>();
        }
        return data;
    }

    public static class NewStockCalenderDateItem {
        private String date;
        private String dateDesc;
        private int applyNum;
        private int listNum;

        public String getDate() {
            return date;
        }

        public String getDateDesc() {
            return dateDesc;
        }

        public int getApplyNum() {
            return applyNum;
        }

        public int getListNum() {
            return listNum;
        }
    }
}
