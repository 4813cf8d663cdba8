/*
 * Alert list answer. With no setters, its fields are filled only by reflection, so their names
 * must match the answer's keys, and getData() is null when nothing was filled.
 */
package unnamed;

import com.quanorio.tougu.net.result.BaseResult;

import java.util.List;

/**
 * The stock price alerts sent to the user (ApiEndpoints.MYSTOCK_REMIND_LIST): for each, the stock,
 * the alert text and when it was sent.
 */
public class StockAlertResult extends BaseResult {

    private List<AlertItem> data;

    public List<AlertItem> getData() {
        return data;
    }

    public static class AlertItem {
        private String stockid;
        private String stockname;
        private String msg;
        private String publishtime;

        public String getStockid() {
            return stockid;
        }

        public String getStockname() {
            return stockname;
        }

        public String getMsg() {
            return msg;
        }

        public String getPublishtime() {
            return publishtime;
        }
    }
}
