/*
 * Holds one security's shareholder-count figures, each kept as raw CharSequence text with no
 * conversion or validation.
 */
package com.quanorio.modular.data.DataType;

public class StockHolderCountData {

    /**
     * 品种名称
     */
    public CharSequence stock_name;
    /**
     * 品种代码
     */
    public CharSequence stock_code;
    /**
     * 市场类型
     */
    public CharSequence MARKET_TYPE_ID;
    /**
     * 股东账户变化日期
     */
    public CharSequence CHANGEDATE;
    /**
     * 股东数
     */
    public CharSequence N_GDZS;
    /**
     * 人均持股
     */
    public CharSequence N_RJCG;
    /**
     * 人均持股较上期变化
     */
    public CharSequence N_RJCG_CHG_AORB;
}
