/*
 * Changes only setTradeType, setting the inherited tradeWidget to type 1, so tradeWidget must
 * already be set when this runs.
 */
package com.quanorio.tougu.module.simulatetrade.fragment;

/**
 * The buy screen of simulated trading: the shared trade screen with its trade type fixed to
 * buying (1), beside PersonalTradeSellFragment (2).
 */
public class PersonalTradeBuyFragment extends PersonalTradeFragment {

    @Override
    protected void setTradeType() {
        tradeWidget.setTradeType(1);
    }
}
