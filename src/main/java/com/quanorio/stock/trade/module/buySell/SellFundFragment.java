/*
 * Identical to BuyFundFragment except that getTradeType returns 1.
 */
package com.quanorio.stock.trade.module.buySell;

/**
 * 基金卖出
 */
public class SellFundFragment extends BuyFundFragment {
    
    @Override
    protected int getTradeType() {
        return 1;
    }

}
