/*
 * Buy screen using the trade_stock_buy_header1 header and a WuDangView panel. The panel's
 * updateTradePrice is overridden so that any price it reports is also passed to this fragment's
 * setTradePrice.
 */
package com.quanorio.stock.trade.module.buySell;

import android.view.View;

import unnamed.Resources2;

public class BuystockFragment extends
        BuystockBaseFragment implements View.OnClickListener {

    @Override
    public int getHeadResId() {
        return Resources2.LayoutRes.trade_stock_buy_header1;
    }

    @Override
    public BaseBuySellPriceView createBuySellPriceView(View headView) {
        return new WuDangView(getContext(), headView) {
            @Override
            public void updateTradePrice(String value) {
                super.updateTradePrice(value);
                BuystockFragment.this.setTradePrice(value);
            }
        };
    }
}
