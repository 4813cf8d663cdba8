/*
 * Hands a stock list from one caller to another through a shared instance. putMarketData replaces
 * the held list, and getMarketData returns a copy and then empties it, so each stored batch is
 * read once. A ReentrantLock makes a put and a take exclusive of each other.
 */
package com.quanorio.tougu.utils;

import com.quanorio.tougu.net.result.newstock.MarketStockListResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * <p>大参数类型的交换类</p>
 */
public class BigParamExchange {
    private static final String TAG = BigParamExchange.class.getName();
    /**
     * Created lazily by the synchronized getInst. The public constructor still lets callers build
     * separate instances, each with its own list and lock.
     */
    private static BigParamExchange INSTANCE = null;
    private ReentrantLock reentrantLock = new ReentrantLock();

    private List<MarketStockListResult.StockItem> marketStockList;

    public BigParamExchange() {
        marketStockList = new ArrayList<MarketStockListResult.StockItem>();
    }

    public static synchronized BigParamExchange getInst() {
        if (INSTANCE == null) INSTANCE = new BigParamExchange();
        return INSTANCE;
    }

    /**
     * 存入数据
     */
    public void putMarketData(List<MarketStockListResult.StockItem> marketStockList) {
        // A null argument is ignored and the earlier contents stay.
        if (marketStockList != null) {
            reentrantLock.lock();
            try {
                this.marketStockList.clear();
                // The elements are copied in, so later changes to the caller's list do not reach
                // the stored one.
                this.marketStockList.addAll(marketStockList);
            } finally {
                reentrantLock.unlock();
            }
        }
    }

    /**
     * 获取数据
     */
    public List<MarketStockListResult.StockItem> getMarketData() {
        reentrantLock.lock();
        try {
            // The copy is taken before the clear. A second call returns an empty list until the
            // next put.
            List<MarketStockListResult.StockItem> copyMarketList = new ArrayList<MarketStockListResult.StockItem>(marketStockList);
            marketStockList.clear();
            return copyMarketList;
        } finally {
            reentrantLock.unlock();
        }
    }
}
