package com.quanorio.tougu.net.result.todayFunds;

import java.io.Serializable;

/**
 * 大盘资金流向
 */
public class NewFundFlowWeekResult implements Serializable {

	public String date;// 时间

	public float zin;// 主力流入流出数

	public float hin;// 超大户流入流出数

	public float min;// 大户流入流出数

	public float sin;// 中户流入流出数

	public float bin;// 小户流入流出数

	public String tin;// 今日流入流出数
}
