/*
 * Nests the positions two levels deep, data and then list, so a reader goes through
 * getData().getList(). data has no initial value and stays null unless it is set.
 */
package unnamed;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A portfolio's current positions as the server sends them (Invest_CurrentPosition_Fragment):
 * data.list, one item per stock with its share of the portfolio in percent.
 */
public class PortfolioInfo extends TouguBaseResult {

    private PositionList data;

    public PositionList getData() {
        return data;
    }

    public static class PositionList {
        /**
         * Starts as an empty list rather than null, so a PositionList built without a list can
         * still be iterated.
         */
        private List<PositionItem> list = new ArrayList<PositionItem>();

        public List<PositionItem> getList() {
            return list;
        }
    }

    public static class PositionItem {
        private String stockCode;
        private String stockName;
        /** cn_sh / cn_sz. */
        private String market;
        /**
         * A percentage, e.g. 25.5 means a little over a quarter of the portfolio, not the fraction
         * 0.255.
         */
        private double position;

        public String getStockCode() {
            return stockCode;
        }

        public String getStockName() {
            return stockName;
        }

        public String getMarket() {
            return market;
        }

        public double getPosition() {
            return position;
        }
    }

    /** The portfolio a relation refers to (PortfolioRelationResult). */
    public static class Portfolio {
    }
}
