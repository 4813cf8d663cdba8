/*
 * Wraps the quote presenter with stock lookups and with news and ranking loads for the stock
 * screens. All lookups end in the presenter's getStockFromDb, many of them under several names.
 * Loads go out through send, and their answers reach the screen only through the empty hook
 * methods, which a screen overrides. Answers from IMinChartPresenter are fanned out to those hooks
 * the same way.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.presenter.IMinChartPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The stock screens' helper on the quote presenter: finds stocks in the local stock dictionary,
 * loads a stock's news and notices page by page and the rankings (rise, fall, turnover) of an
 * index's stocks, and tells its owner through the hooks below, which a screen overrides under
 * the name it uses.
 */
public abstract class NewsCallback extends IMinChartPresenter {

    /**
     * Same value as Intent.ACTION_MAIN, offered here for callers of this class.
     */
    public static final String ACTION_MAIN = Intent.ACTION_MAIN;

    /** Sent when the user's self-selected stocks were synced. */
    public static final String BROADCAST_ACTION = ACTION_REFRESH_STOCK;

    /** Items of a news page. */
    public static final int PAGE_SIZE = 20;

    public NewsCallback(RequestSender host) {
        super(host);
    }

    // ---- the stock dictionary

    /** A stock by its id (market and code, e.g. "sh600000") or by its code alone. */
    public StockInfo2 lookupStock(String stid) {
        // An id with a market prefix is split: "sh600000" looks up code "600000" in market
        // "cn.sh". Anything else, null included, is looked up as a plain code.
        if (stid != null && (stid.startsWith("sh") || stid.startsWith("sz"))) {
            return getStockFromDb(stid.substring(2), "", "cn." + stid.substring(0, 2), "");
        }
        return getStockFromDb(stid, "");
    }

    public StockInfo2 lookupStock(String stockCode, String stockName) {
        return getStockFromDb(stockCode, stockName);
    }

    public StockInfo2 findStock(String stockCode) {
        // Goes through the prefix handling of lookupStock, unlike the two-argument overload.
        return lookupStock(stockCode);
    }

    public StockInfo2 findStock(String stockCode, String stockName) {
        return getStockFromDb(stockCode, stockName);
    }

    /** A stock by code with whichever of name, market ("cn.sh") and type is known. */
    public StockInfo2 findStock(String stockName, String stockCode, String marketId, String type) {
        // The name comes first here, but the code goes first to getStockFromDb.
        return getStockFromDb(stockCode, stockName, marketId, type);
    }

    public StockInfo2 queryStock(String stockCode, String stockName) {
        return getStockFromDb(stockCode, stockName);
    }

    public StockInfo2 queryStock(Context context, String stockCode, String stockName, String marketId,
                                 String type) {
        // The context is not used.
        return getStockFromDb(stockCode, stockName, marketId, type);
    }

    public StockInfo2 findByCode(String stid) {
        return lookupStock(stid);
    }

    public StockInfo2 findByCodeAndName(String stockCode, String stockName) {
        return getStockFromDb(stockCode, stockName);
    }

    /** "sh"/"sz", or "cn.sh"/"cn.sz" when full. */
    public String getMarketId(HqInterface.MarketType type, boolean full) {
        // getMarketId and getMarketPrefix give the same result.
        return getMarketType(type, full);
    }

    public String getMarketPrefix(HqInterface.MarketType type, boolean full) {
        return getMarketType(type, full);
    }

    public String getStockType(String marketId, String stockCode) {
        return getStockTypeByCode(marketId, stockCode);
    }

    // ---- news and notices

    /** Page (from 1) of the stock's news and notices; tab is handed back with the list. */
    public void loadPage(final int page, String stockCode, final int tab) {
        // Uses method 0 and fills the stock code, page size and page number into the STOCK_NOTICE
        // pattern in that order.
        send(new JsonRequest<NewsPage>(0, String.format(ApiEndpoints.STOCK_NOTICE, stockCode, PAGE_SIZE, page),
                new RequestHandlerListener<NewsPage>(getContext()) {
                    @Override
                    public void onSuccess(String response, NewsPage result) {
                        // A null answer or missing data becomes an empty list, so the hooks never
                        // get null; onNewsList runs before onNewsLoaded.
                        List<NewsPage.NewsItem> list = result == null || result.getData() == null
                                ? new ArrayList<NewsPage.NewsItem>() : result.getData();
                        onNewsList(tab, list);
                        onNewsLoaded(page, list);
                    }
                }, NewsPage.class));
    }

    public void requestNews(int page, String stockCode, int tab) {
        loadPage(page, stockCode, tab);
    }

    /**
     * The stocks of the index stockCode ranked by type: "inc" (rise), "slide" (fall) or
     * "turnover".
     */
    public void loadMore(String stockCode, final String type) {
        // The order is always descending.
        String url = String.format("https://api.quotes.example/itougu/sjhq/rank/detail/%s/%s?order=%s",
                type, stockCode, "desc");
        // Sent with method 9 and a body made from a RankList with no fields set.
        send(new HttpRequest2(9, url, HqInterface.RankList.newBuilder().build().toByteArray(),
                new RequestHandlerListener<byte[]>(getContext()) {
                    @Override
                    public void onSuccess(String response, byte[] bytes) {
                        try {
                            HqInterface.HqPackage hp = HqInterface.HqPackage.parseFrom(bytes);
                            if (hp.getRetCode() != HqInterface.RetCode.NoError) {
                                // An answer with an error code ends here, and no hook is called.
                                return;
                            }
                            HqInterface.RankList ranks = hp.getRankList();
                            List<HqInterface.InduSecuritySummary> list;
                            if ("slide".equals(type)) {
                                list = ranks.getSlideRank().getItemList();
                            } else if ("turnover".equals(type)) {
                                list = ranks.getTurnoverRank().getItemList();
                            } else {
                                // "inc" and any type not matched above both read the rise ranking.
                                list = ranks.getIncRank().getItemList();
                            }
                            onSummaryList(type, list);
                            onSummaryReceived(type, list);
                        } catch (Exception e) {
                            // A body that does not parse is only printed, and no hook is called.
                            e.printStackTrace();
                        }
                    }
                }));
    }

    public void requestStockInfo(String stockCode, String type) {
        loadMore(stockCode, type);
    }

    // ---- answers of IMinChartPresenter

    /** The answer of requestStockPrice, to each of the hooks that screens override for it. */
    @Override
    public void onStockPrice(String response) {
        // The same text goes to all six hooks in this fixed order, whichever one a screen
        // overrides.
        onResult(response);
        onMessage(response);
        onNews(response);
        onDataLoaded(response);
        onCategoryChanged(response);
        onLatestNotice(response);
    }

    @Override
    public void onStockTradeMx(String response) {
    }

    /** The self-selected stocks were synced: the screen refreshes what it shows of them. */
    @Override
    public void onSysnMyStock() {
        // The presenter's own handling runs first, then the two refresh hooks.
        super.onSysnMyStock();
        onRefresh();
        onRefreshRequested();
    }

    // ---- hooks; a screen overrides the ones it needs

    public void onResult(String response) {
    }

    public void onMessage(String response) {
    }

    public void onNews(String response) {
    }

    public void onDataLoaded(String response) {
    }

    public void onQueryFailed(String response) {
    }

    public void onCategoryChanged(String response) {
    }

    public void onLatestNotice(String response) {
    }

    /**
     * Every hook is empty, so a screen that overrides none of them sees nothing of the answers.
     */
    public void onNewsList(int tab, List<NewsPage.NewsItem> list) {
    }

    public void onNewsLoaded(int page, List<NewsPage.NewsItem> list) {
    }

    public void onSummaryList(String type, List<HqInterface.InduSecuritySummary> list) {
    }

    public void onSummaryReceived(String type, List<HqInterface.InduSecuritySummary> list) {
    }

    public void onRefresh() {
    }

    public void onRefreshRequested() {
    }
}
