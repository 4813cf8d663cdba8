package com.quanorio.tougu.net.result.newstock;

import com.quanorio.tougu.net.result.BaseResultWeb;

/**
 * Facts on the stocks of a group, asked for by their ids; its screens act on the answer code alone.
 */
public class StockInfoListResult extends BaseResultWeb {
}
