/*
 * String constants used as keys for page-view and button-click tracking events. Each constant's
 * value is exactly its own field name, so a key seen in the statistics can be found in code by
 * searching for either one. The page_ keys name screens and the click_ keys name buttons.
 */
package com.quanorio.tougu.module.quotation;

/**
 * 行情统计相关
 */

public class Trackings {
    //----------------埋点页面统计---------------//
    public final static String page_hq_xqy = "page_hq_xqy";//详情页面
    /**
     * The value of a page key and the name of its field have to stay identical, because a key is
     * matched by its exact string.
     */
    public static final String page_zxg_hq_hb = "page_zxg_hq_hb";

    //---------------埋点按钮相关统计--------------//
    public static final String click_ggxqy_gdyp1 = "click_ggxqy_gdyp1";
    public static final String click_ggxqy_gdyp2 = "click_ggxqy_gdyp2";
    /**
     * The zxgdy indicator keys come in pairs that differ only by the letter after zxgdy_ ("h" or
     * "s"). Both keys in a pair carry the same indicator label, for example hrsi and srsi are both
     * RSI, so each pair records the same indicator under two separate keys.
     */
    public static final String click_zxgdy_hrsi = "click_zxgdy_hrsi";//RSI
    public static final String click_zxgdy_hmacd = "click_zxgdy_hmacd";//MACD
    public static final String click_zxgdy_hbias = "click_zxgdy_hbias";//BIAS
    public static final String click_zxgdy_smacd = "click_zxgdy_smacd";//MACD
    public static final String click_zxgdy_sma = "click_zxgdy_sma";//MA均线
    public static final String click_zxgdy_sdmi = "click_zxgdy_sdmi";//动向指标
    public static final String click_zxgdy_scjdx = "click_zxgdy_scjdx";
    public static final String click_zxgdy_srsi = "click_zxgdy_srsi";//RSI
    public static final String click_zxgdy_sx = "click_zxgdy_sx";
    public static final String click_zxgdy_szx = "click_zxgdy_szx";
    public static final String click_zxgdy_skdj = "click_zxgdy_skdj";//KDJ
    public static final String click_zxgdy_sxayh = "click_zxgdy_sxayh";
    public static final String click_zxgdy_scjl = "click_zxgdy_scjl";//成交量
    public static final String click_zxgdy_swr = "click_zxgdy_swr";//威廉指标
    public static final String click_zxgdy_ssar = "click_zxgdy_ssar";//SAR
    public static final String click_zxgdy_sboll = "click_zxgdy_sboll";//布林
    public static final String click_zxgdy_sbias = "click_zxgdy_sbias";//Bias
    public static final String click_zxgdy_hdmi = "click_zxgdy_hdmi";//动向指标
    public static final String click_zxgdy_hcjdx = "click_zxgdy_hcjdx";
    public static final String click_zxgdy_hma = "click_zxgdy_hma";//均线
    public static final String click_zxgdy_hsar = "click_zxgdy_hsar";//SAR
    public static final String click_zxgdy_hwr = "click_zxgdy_hwr";//威廉指标
    public static final String click_zxgdy_hboll = "click_zxgdy_hboll";//布林
    public static final String click_zxgdy_hkdj = "click_zxgdy_hkdj";//KDJ
    public static final String click_zxgdy_hxayh = "click_zxgdy_hxayh";
    public static final String click_zxgdy_hcjl = "click_zxgdy_hcjl";//成交量
    /**
     * Four keys built from two prefixes, cp and qs, each with a tabtra and a tabup ending, so
     * every combination of the two gets its own counter.
     */
    public static final String click_lxgg_cptabtra = "click_lxgg_cptabtra";
    public static final String click_lxgg_cptabup = "click_lxgg_cptabup";
    public static final String click_lxgg_qstabtra = "click_lxgg_qstabtra";
    public static final String click_lxgg_qstabup = "click_lxgg_qstabup";
    /**
     * cpshade and cpbuy each carry their own value, so these clicks are recorded under
     * separate keys and can be told apart in the statistics.
     */
    public static final String click_lxgg_cpshade = "click_lxgg_cpshade";
    public static final String click_lxgg_cpbuy = "click_lxgg_cpbuy";
    /**
     * From here on, several zxgdy keys come as a base key plus an item-suffixed variant
     * (xw/xwitem, f10/f10item), which keeps clicks on an entry separate from clicks on its parent.
     */
    public static final String click_zxgdy_zj = "click_zxgdy_zj";
    public static final String click_zxgdy_pl = "click_zxgdy_pl";//评论
    public static final String click_zxgdy_fh = "click_zxgdy_fh";
    public static final String click_zxgdy_xw = "click_zxgdy_xw";
    public static final String click_zxgdy_xwitem = "click_zxgdy_xwitem";
    public static final String click_zxgdy_gg = "click_zxgdy_gg";
    public static final String click_zxgdy_ggfx = "click_zxgdy_ggfx";
    public static final String click_zxgdy_f10 = "click_zxgdy_f10";//F10
    public static final String click_zxgdy_f10item = "click_zxgdy_f10item";//F10具体信息
}
