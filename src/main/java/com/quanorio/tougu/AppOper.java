package com.quanorio.tougu;

/**
 * The charts' and quotation screens' action listener: the same OnAction(operID, userData) as the
 * keyboards' com.quanorio.trade.base.AppOper, under the name the tougu side imports (KLine and
 * TgKLine report 101 with the selected bar, MinChart 102 with the cursor state and 100 with its
 * text).
 */
public interface AppOper extends com.quanorio.trade.base.AppOper {
}
