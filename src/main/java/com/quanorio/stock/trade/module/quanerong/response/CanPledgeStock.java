/*
 * Adds one boolean, emptyView, to the shared stock fields; it is false until set and takes no part
 * in the inherited values.
 */
package com.quanorio.stock.trade.module.quanerong.response;

/**
 * 可质押股票列表更多
 */
public class CanPledgeStock extends PledgeStockBasic {

    // 用于补充---是否显示+按钮
    private boolean emptyView;

    public boolean isEmptyView() {
        return emptyView;
    }

    public void setEmptyView(boolean emptyView) {
        this.emptyView = emptyView;
    }
}
