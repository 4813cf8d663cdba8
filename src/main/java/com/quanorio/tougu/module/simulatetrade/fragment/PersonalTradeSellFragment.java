/*
 * Sell variant of the trade screen, which sets the trade widget to type 2.
 */
package com.quanorio.tougu.module.simulatetrade.fragment;

public class PersonalTradeSellFragment extends PersonalTradeFragment {

    @Override
    protected void setTradeType() {
        tradeWidget.setTradeType(2);
    }
}
