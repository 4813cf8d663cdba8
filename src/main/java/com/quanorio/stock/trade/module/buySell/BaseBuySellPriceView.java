/*
 * Base class for the price-level quote panel on the buy and sell screens. The constructor binds a
 * supplied header view, and subclasses fill it through initView, resetView and updateView. A
 * subclass reports a tapped level's price through updateTradePrice.
 */
package com.quanorio.stock.trade.module.buySell;

import android.content.Context;
import android.view.View;

import com.quanorio.trade.base.StockPriceInfo;

/**
 *交易买入、卖出界面档位行情view基类
 */
public abstract class BaseBuySellPriceView {

    /**
     * 股票
     */
    protected static final String STOCK_TYPE_STOCK = "STOCK";
    /**
     * 上下文
     */
    protected Context mContext;

    private int layoutid;

    /**
     * 档位行情的view
     **/
    private View rootView;

    /**
     * 股票类型：STOCK
     **/
    protected String stockType;

    /**
     * 构造方法
     * @param mContext 上下文，为null时不初始化view
     * @param view 档位行情的View
     */
    public BaseBuySellPriceView(Context mContext, View view) {
        this.mContext = mContext;
        // Any exception from createView is printed and dropped, including one thrown by a
        // subclass's initView, so construction always finishes.
        try {
            createView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 构造View
     * @param headView 档位行情的view
     * @throws Exception headView为null时抛出
     */
    public void createView(View headView) throws Exception {
        if (headView == null) {
            throw new Exception(" headView id is null");
        }

        // With a null context, neither rootView nor initView is set up, so getRootView returns
        // null.
        if (mContext != null) {
            //初始化，创建view
            this.rootView = headView;
            initView(headView);
        }
    }

    /**
     * 初始化相关view
     */
    public void initView(View headView) {

    }
    /**
     * 重置view
     */
    public void resetView() {

    }

    /**
     * 更新视图
     * @param info 行情数据
     */
    public void updateView(StockPriceInfo info) {

    }

    public String getStockType() {
        return stockType;
    }

    public void setStockType(String stockType) {
        this.stockType = stockType;
    }

    /**
     * This is a no-op hook: ShiDangView calls it with a tapped level's text, and the fragments
     * override it to receive that price.
     */
    public void updateTradePrice(String value) {
    }

    public View getRootView() {
        return rootView;
    }

}
