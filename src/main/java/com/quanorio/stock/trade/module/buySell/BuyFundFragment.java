package com.quanorio.stock.trade.module.buySell;

/**
 * 基金买入: the buy form of BuystockFragment for an exchange-traded fund (PersonalFundActivity's
 * first page); SellFundFragment turns it into the sell form through getTradeType.
 */
public class BuyFundFragment extends BuystockFragment {
}
