/*
 * Collects the string keys that the screens pass to PointLogManager.addPointLog for usage
 * tracking. Keys ending in %s are templates meant to be filled through String.format with one
 * suffix; the others are complete keys. In the activities here only the path_moni_ keys are
 * logged, each with "0" as the second argument.
 */
package com.quanorio.tougu.module.simulatetrade;

/**
 * 投顾类内页面交易跟踪
 */
public class Trackings {

    //打点统计相关
    public static final String click_moni_gupiao = "click_moni_gupiao_%s";
    /**
     * Each template has exactly one %s, so String.format(click_moni_jiage, "1") gives
     * "click_moni_jiage_1"; passing the template unformatted would log the literal %s.
     */
    public static final String click_moni_jiage = "click_moni_jiage_%s";
    public static final String click_moni_jiage_a = "click_moni_jiage_a_%s";
    public static final String click_moni_jiage_d = "click_moni_jiage_d_%s";
    public static final String click_moni_shuliang = "click_moni_shuliang_%s";
    public static final String click_moni_shuliang_a = "click_moni_shuliang_a_%s";
    public static final String click_moni_shuliang_d = "click_moni_shuliang_d_%s";
    public static final String click_moni_half = "click_moni_half_%s";
    public static final String click_moni_quarter = "click_moni_quarter_%s";
    public static final String click_moni_third = "click_moni_third_%s";
    public static final String click_moni_wudang = "click_moni_wudang_%s";
    public static final String click_moni_quxiao = "click_moni_quxiao_%s";
    public static final String click_moni_buy = "click_moni_buy_%s";
    /**
     * Unlike its neighbours this key has no placeholder and is used as written.
     */
    public static final String click_kaihu_moni_in = "click_kaihu_moni_in";

    /**
     * Templates again, filled with a single suffix as above.
     */
    public static final String click_moni_all = "click_moni_all_%s";
    public static final String click_moni_chicang = "click_moni_chicang_%s";
    public static final String click_moni_queding = "click_moni_queding_%s";

    /**
     * 持仓中Tab
     */
    public static final String click_moni_chicang_hangqing = "click_moni_chicang_hangqing";
    /**
     * Tab keys without a placeholder, used as written.
     */
    public static final String click_moni_chicang_maichu = "click_moni_chicang_maichu";
    public static final String click_moni_chicang_mairu = "click_moni_chicang_mairu";

    public static final String click_moni_cgds = "click_moni_cgds";
    public static final String click_moni_in = "click_moni_in";

    /**
     * 账户Tab
     */
    public static final String click_moni_zhanghu_maichu = "click_moni_zhanghu_maichu";
    /**
     * Account-tab keys, also complete without formatting.
     */
    public static final String click_moni_zhanghu_mairu = "click_moni_zhanghu_mairu";
    public static final String click_moni_zhanghu_chedan = "click_moni_zhanghu_chedan";
    public static final String click_moni_zhanghu_chaxun = "click_moni_zhanghu_chaxun";

    /**
     * 统计路径
     */
    public static final String path_moni_mairu_in = "path_moni_mairu_in";
    /**
     * PersonalTradeActivity.addPoint logs path_moni_mairu_in, maichu, chedan and chaxun for pager
     * positions 0 to 3 in that order; path_moni_zhanghu_in is logged when the account screen is
     * created.
     */
    public static final String path_moni_maichu_in = "path_moni_maichu_in";
    public static final String path_moni_chedan_in = "path_moni_chedan_in";
    public static final String path_moni_chaxun_in = "path_moni_chaxun_in";
    public static final String path_moni_zhanghu_in = "path_moni_zhanghu_in";

}
