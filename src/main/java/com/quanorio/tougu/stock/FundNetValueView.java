/*
 * Reuses the K-line view's touch and data handling, but swaps the main chart for an area chart and
 * draws only that chart, without the indicator chart.
 */
package com.quanorio.tougu.stock;

import android.content.Context;
import android.graphics.Canvas;

import unnamed.ChartConfig;
import unnamed.AreaChart;

/**
 * 基金净值图
 */
public class FundNetValueView extends KLineView {

	public FundNetValueView(Context context, ChartConfig config) {
		super(context, config);
		// Replaces the chart built by the parent constructor, so the page and end-index listeners
		// registered there stay on the discarded chart and are not attached to this one.
		diagram = new AreaChart(context, config);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		diagram.draw(canvas);
		// 此处，没有十字光标，不需要绘制指标
	}
}
