package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a portfolio's position changes: when ("yyyy-MM-dd HH:mm:ss"), which stock, at what price, its yield (a fraction) and the kind of change (operType 1: moved in, else moved out).
 */
public class AdjustRecordResult {
    private int retCode;
    private List<AdjustRecord> data = new ArrayList<AdjustRecord>();

    /** 0 when the server answered the page. */
    public int getRetCode() {
        return retCode;
    }

    public List<AdjustRecord> getData() {
        return data;
    }

    public static class AdjustRecord {
        private String operDate;
        private String stockName;
        private String stockCode;
        private double opPrice;
        private double stockYield;
        private int operType;

        public String getOperDate() {
            return operDate;
        }

        public String getStockName() {
            return stockName;
        }

        public String getStockCode() {
            return stockCode;
        }

        public double getOpPrice() {
            return opPrice;
        }

        public double getStockYield() {
            return stockYield;
        }

        public int getOperType() {
            return operType;
        }
    }
}
