/*
 * One-method callback that hands back a boolean; the panels here open a strategy screen when it is
 * true.
 */
package com.quanorio.tougu.module.zhinengxuangu.utils;

public interface CheckHasBuyStrategyCallback {

    void call(boolean hasBought);
}
