/*
 * Identical to BuystockLevell2Fragment, ten-level panel included, except that getTradeType returns
 * 1.
 */
package com.quanorio.stock.trade.module.buySell;

/**
 * Level2 行情
 * 卖出界面
 */
public class SellstockLevell2Fragment extends BuystockLevell2Fragment{

    @Override
    protected int getTradeType() {
        return 1;
    }

}
