/*
 * Serializable holder for one stock's main-force buy, sell and net buy values on a trade date.
 */
package com.quanorio.tougu.net.result.todayFunds;

import java.io.Serializable;

/**
 * 大盘 资金流入 主力净流入 主力流出
 */
public class FundFlowWeekResult implements Serializable {

	private static final long serialVersionUID = -4407531380446261252L;

	public float zl_buy_val;

	public float zl_sell_val;

	public float zl_buy_val_net;

	public String tradedate;

	public String stockcode;

	public String stocksname;
}
