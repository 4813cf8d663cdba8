/*
 * Reuses LineChartResult.LineData for each line, so this answer shares one line type with the
 * other line-chart answers. data has no initial value and is null when absent.
 */
package com.quanorio.tougu.net.result.newstock;

import com.quanorio.tougu.net.result.BaseResultWeb;

import java.util.List;

import unnamed.LineChartResult;

/**
 * The profit trend of a stock group (and of the index it is compared with) over a span of months:
 * one line per requested id (the group's ends in "_zh"), each a list of dated gains.
 */
public class GroupProfitTrendResult extends BaseResultWeb {

    private List<LineChartResult.LineData> data;

    public List<LineChartResult.LineData> getData() {
        return data;
    }
}
