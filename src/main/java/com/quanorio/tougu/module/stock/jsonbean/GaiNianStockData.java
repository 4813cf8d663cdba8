/*
 * Extends the stock list row with a reason text, a zhangdiefu value and a flag for whether to show
 * the reason. It inherits the TYPE_ORDER-driven compareTo unchanged.
 */
package com.quanorio.tougu.module.stock.jsonbean;

public class GaiNianStockData extends StockListItemObj {
    private String reason;
    private float zhangdiefu;
    private boolean showReason;//是否显示原因

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public float getZhangdiefu() {
        return zhangdiefu;
    }

    public void setZhangdiefu(float zhangdiefu) {
        this.zhangdiefu = zhangdiefu;
    }

    public boolean isShowReason() {
        return showReason;
    }

    public void setShowReason(boolean showReason) {
        this.showReason = showReason;
    }
}
