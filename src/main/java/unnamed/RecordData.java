/*
 * Holds the picked-stock records of one reply in a list that starts empty. Record's fields have
 * getters only and no setters in this class, so callers read but never change them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Records of stocks picked: each with its name, its yield since then (a fraction, as text; absent when none) and when it was picked ("yyyy-MM-dd HH:mm:ss").
 */
public class RecordData {
    private List<Record> data = new ArrayList<Record>();

    public List<Record> getData() {
        return data;
    }

    public static class Record {
        private String stock_name;
        private String stock_yield;
        private String ctime;

        public String getStock_name() {
            return stock_name;
        }

        public String getStock_yield() {
            return stock_yield;
        }

        public String getCtime() {
            return ctime;
        }
    }
}
