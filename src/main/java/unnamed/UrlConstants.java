package unnamed;

/** Addresses of the stock screens' requests. */
public class UrlConstants {

    /** Advisers' opinions on a stock: code, URL-encoded name, type. */
    public static final String stcok_search_opinion =
            "http://mapi.example/wireless/view/searchStockView?stockCode=%s&stockName=%s&type=%s";
}
