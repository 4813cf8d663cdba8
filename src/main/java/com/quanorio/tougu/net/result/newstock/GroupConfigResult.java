/*
 * Reuses IndustryConfigResult.IndustryData for each slice, so this answer and the industry
 * configuration share one item type. data has no initial value and is null when absent.
 */
package com.quanorio.tougu.net.result.newstock;

import com.quanorio.tougu.net.result.BaseResultWeb;

import java.util.List;

import unnamed.IndustryConfigResult;

/**
 * The stock configuration of one of the user's stock groups: how many of its stocks fall in each
 * industry, as drawn by the pie chart.
 */
public class GroupConfigResult extends BaseResultWeb {

    private List<IndustryConfigResult.IndustryData> data;

    public List<IndustryConfigResult.IndustryData> getData() {
        return data;
    }
}
