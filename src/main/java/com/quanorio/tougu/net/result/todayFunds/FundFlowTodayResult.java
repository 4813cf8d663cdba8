/*
 * Serializable holder for one stock's fund flow on a trade date, with buy and sell values split
 * into big, mid, hug and sml order tiers.
 */
package com.quanorio.tougu.net.result.todayFunds;

import java.io.Serializable;

/**
 * 大盘 大单流入 大单流出 中单流入 中单流出 散户买入 散户卖出
 * 
 */
public class FundFlowTodayResult implements Serializable {

	private static final long serialVersionUID = 5148635177430856210L;

	public String stockcode;

	public String stockname;

	public float big_buy_val;

	public float big_sell_val;

	public float mid_buy_val;

	public float mid_sell_val;

	public float hug_buy_val;

	public float hug_sell_val;

	public float sml_buy_val;

	public float sml_sell_val;

	public String tradedate;
}
