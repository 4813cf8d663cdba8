/*
 * Identical to BuystockFragment except that getTradeType returns 1.
 */
package com.quanorio.stock.trade.module.buySell;

/**
 * 
 * 股票卖出
 *
 */
public class SellstockFragment extends BuystockFragment{
	
    @Override
    protected int getTradeType() {
        return 1;
    }

}
