/*
 * Parses a quote list with QuoteList.parse into StockItem objects. It then copies each item's id
 * and change rate into the two extra fields.
 */
package unnamed;

import java.util.List;

/**
 * A stock list of the quote server's q_img service, read as QuoteList reads it; each stock
 * also keeps its full code (market and code, the "id" field) and its change in percent.
 */
public class StockListParser {

    public static class StockItem extends QuoteList.Item {
        public String fullCode;
        public double changePercent;
    }

    public static List<StockItem> parse(String name, String text) {
        List<StockItem> items = QuoteList.parse(name, text, StockItem.class);
        for (StockItem item : items) {
            // A missing id becomes an empty string, so fullCode is never null after parse.
            item.fullCode = item.id == null ? "" : item.id;
            // Copied as it is from changeRate; no scaling happens here.
            item.changePercent = item.changeRate;
        }
        return items;
    }

    /** The stock type of a code of a market ("cn.sh"/"cn.sz"): "i" for an index, else "s.sa". */
    public static String getExchange(String market, String code) {
        return com.quanorio.tougu.presenter.IMinChartPresenter.getStockTypeByCode(market, code);
    }
}
