/*
 * Read-only answer shape for a stock group's yield: a return code plus a data block holding the
 * group's net value and one shared RecordData.Record per stock.
 */
package unnamed;

import java.util.List;

/**
 * The yield of a stock group (mystock/yield): the group's net value and, for each stock in it,
 * its record (name, yield, when it was picked). retCode "0" means done.
 */
public class YieldResponse {

    /**
     * Kept as text, so a success check compares strings with "0" rather than numbers; it stays
     * null until filled.
     */
    private String retCode;
    private Data data;

    public String getRetCode() {
        return retCode;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Left as the string the answer carries; nothing here parses it into a number.
         */
        private String group_net_value;
        private List<RecordData.Record> list;

        public String getGroup_net_value() {
            return group_net_value;
        }

        public List<RecordData.Record> getList() {
            return list;
        }
    }
}
