/*
 * Buy screen using the trade_stock_buy_header2 header and a ten-level ShiDangView panel. Tapping a
 * level calls updateTradePrice, which this override forwards to the fragment's setTradePrice.
 */
package com.quanorio.stock.trade.module.buySell;

import android.view.View;

import unnamed.Resources2;

public class BuystockLevell2Fragment extends BuystockBaseFragment implements View.OnClickListener {

    @Override
    public int getHeadResId() {
        return Resources2.LayoutRes.trade_stock_buy_header2;
    }

    @Override
    public BaseBuySellPriceView createBuySellPriceView(View headView) {
        return new ShiDangView(getContext(), headView) {
            @Override
            public void updateTradePrice(String value) {
                super.updateTradePrice(value);
                BuystockLevell2Fragment.this.setTradePrice(value);
            }
        };
    }

}
