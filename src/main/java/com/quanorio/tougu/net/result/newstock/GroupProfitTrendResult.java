package com.quanorio.tougu.net.result.newstock;

import com.quanorio.tougu.net.result.BaseResultWeb;

/**
 * The profit trend of a stock group over a span of months; its screens act on the answer code alone.
 */
public class GroupProfitTrendResult extends BaseResultWeb {
}
