/*
 * Answer object for the shake request. It has no setters or constructor, so its private fields are
 * filled only by reflection, and every field name must match its key in the answer. Callers read
 * getData(), which is null until filled, then branch on getDatatype() to decide whether the stock
 * fields or the concept fields apply. Numbers absent from the answer stay 0 and texts stay null.
 */
package unnamed;

/**
 * The stock that a shake picks (shake api): the stock, its price and change, and why it was picked;
 * datatype 5 is a concept rather than one stock.
 */
public class ShakeResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String stockcode;
        private String stockname;
        private String relatestock;
        private String qgqp;
        private double pl5;
        private int datatype;
        private String conceptname;
        private String conceptcode;
        private int upDays;
        private double upDaysPl;
        private double closePrice;
        private String enddate;
        private String reason;
        private double np;
        private double pl;
        private double tr;
        private String zhenguInfo;

        public String getStockcode() { return stockcode; }
        public String getStockname() { return stockname; }
        public String getRelatestock() { return relatestock; }
        public String getQgqp() { return qgqp; }
        public double getPl5() { return pl5; }
        public int getDatatype() { return datatype; }
        public String getConceptname() { return conceptname; }
        public String getConceptcode() { return conceptcode; }
        public int getUpDays() { return upDays; }
        public double getUpDaysPl() { return upDaysPl; }
        public double getClosePrice() { return closePrice; }
        public String getEnddate() { return enddate; }
        public String getReason() { return reason; }
        public double getNp() { return np; }
        public double getPl() { return pl; }
        public double getTr() { return tr; }
        public String getZhenguInfo() { return zhenguInfo; }
    }
}
