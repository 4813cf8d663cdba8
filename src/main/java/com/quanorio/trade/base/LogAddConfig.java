/*
 * Defines string constants used as logging identifiers for the trading screens: module path ids,
 * log function ids and button-click event ids. Click ids are grouped by screen, each screen's
 * group sharing a prefix after click_. Every value is the field name written as a string. Existing
 * comments give each button's label.
 */
package com.quanorio.trade.base;

/**
 * Holds only static String constants; there is no state and no method to call.
 */
public class LogAddConfig {

    //-----模块id--------

    public static final String path_jy_mr_in = "path_jy_mr_in";//买入

    /**
     * Like the buy entry above, the value repeats the field name, so the logged id changes only if
     * the string literal is edited.
     */
    public static final String path_jy_mc_in = "path_jy_mc_in";//卖出
    /**
     * Third path id in the same pattern, with no label comment.
     */
    public static final String path_jy_cc_in = "path_jy_cc_in";
    //log上报接口
    public static final String FUNCTIONID_LOG_TRADE = "10008";

    //log超时上报实现
    public static final String FUNCTIONID_LOG_TIMEOUT = "20000";
    //path统计
    public static final String path_jiaoyi_out = "path_jiaoyi_out";

    //-----功能按钮点击--------


    public static final String FUNCTION_CLICK = "trade_function_click";

    //买入
    public static final String click_jy_mr = "click_jy_mr";//买入按钮
    /**
     * Buttons on the buy screen share the click_mr_ prefix; click_jy_mr above is the buy entry
     * itself.
     */
    public static final String click_mr_cx = "click_mr_cx";//查询按钮
    public static final String click_mr_cd = "click_mr_cd";//撤单按钮
    public static final String click_mr_mc = "click_mr_mc";//卖出按钮
    public static final String click_mr_mrj = "click_mr_mrj";//买入价
    public static final String click_mr_ccgp = "click_mr_ccgp";//持仓股票
    public static final String click_mr_qhqs = "click_mr_qhqs";//切换券商
    public static final String click_mr_yzzz = "click_mr_yzzz";//银证转账

    //卖出
    public static final String click_jy_mc = "click_jy_mc";//卖出按钮
    /**
     * The sell screen mirrors the buy group under click_mc_, with no bank-securities transfer id.
     */
    public static final String click_mc_cx = "click_mc_cx";//查询按钮
    public static final String click_mc_cd = "click_mc_cd";//撤单按钮
    public static final String click_mc_mr = "click_mc_mr";//买入按钮
    public static final String click_mc_mcj = "click_mc_mcj";//卖出价
    public static final String click_mc_ccgp = "click_mc_ccgp";//持仓股票
    public static final String click_mc_qhqs = "click_mc_qhqs";//切换券商

    //查询
    public static final String click_jy_cx = "click_jy_cx";//查询按钮
    /**
     * Query-screen ids use click_cx_; entries 417 to 420 are query tabs, and the rest jump to
     * other screens.
     */
    public static final String click_cx_jrwt = "click_cx_jrwt";//今日委托
    public static final String click_cx_jrcj = "click_cx_jrcj";//今日成交
    public static final String click_cx_dzd = "click_cx_dzd";//对账单
    public static final String click_cx_lscj = "click_cx_lscj";//历史成交
    public static final String click_cx_cd = "click_cx_cd";//撤单按钮
    public static final String click_cx_mr = "click_cx_mr";//买入按钮
    public static final String click_cx_mc = "click_cx_mc";//卖出按钮

    //撤单
    public static final String click_jy_cd = "click_jy_cd";//撤单按钮
    /**
     * Cancel-screen ids use click_cd_; click_cd_cd is the cancel button pressed on the cancel
     * screen itself.
     */
    public static final String click_cd_cx = "click_cd_cx";//查询按钮
    public static final String click_cd_mr = "click_cd_mr";//买入按钮
    public static final String click_cd_mc = "click_cd_mc";//卖出按钮
    public static final String click_cd_cd = "click_cd_cd";//撤单按钮

    /**
     * Account-analysis entry and its analyse button.
     */
    public static final String click_jy_zhfx = "click_jy_zhfx";//账户分析
    public static final String click_zhfx_fx = "click_zhfx_fx";//分析

    /**
     * Entries without label comments keep the same name-equals-value pattern.
     */
    public static final String click_jy_gd = "click_jy_gd";

    public static final String click_jy_xgsg = "click_jy_xgsg";
    public static final String click_jy_6th = "click_jy_6th";
    public static final String click_jy_7th = "click_jy_7th";

    //交易开户页
    public static final String click_jykhy_jcbd = "click_jykhy_jcbd";
    /**
     * Ids on the account-opening page share click_jykhy_.
     */
    public static final String click_jykhy_qbd = "click_jykhy_qbd";//去绑定
    public static final String click_jykhy_qjy = "click_jykhy_qjy";//去交易
    public static final String click_jykhy_qkh = "click_jykhy_qkh";//去开户
    public static final String click_jykhy_yyzhqbd = "click_jykhy_yyzhqbd";

    /**
     * Subscribe and redeem buttons share click_jjss_.
     */
    public static final String click_jjss_sg = "click_jjss_sg";//申购
    public static final String click_jjss_sh = "click_jjss_sh";//赎回

    /**
     * A group of five ids without label comments, split between the click_nhglb_ and click_nhgxq_
     * prefixes.
     */
    public static final String click_nhglb_hs = "click_nhglb_hs";
    public static final String click_nhglb_hscp = "click_nhglb_hscp";
    public static final String click_nhglb_ss = "click_nhglb_ss";
    public static final String click_nhglb_sscp = "click_nhglb_sscp";
    public static final String click_nhgxq_jc = "click_nhgxq_jc";

    /**
     * Ids under click_khydy_; only the middle one has a label.
     */
    public static final String click_khydy_gdjyqs = "click_khydy_gdjyqs";
    public static final String click_khydy_jskh = "click_khydy_jskh";//极速开户
    public static final String click_khydy_msjy = "click_khydy_msjy";

    //切换券商弹出列表操作
    public static final String click_qhqs_tcdl = "click_qhqs_tcdl";
    /**
     * Second id for the switch-broker pop-up list.
     */
    public static final String click_qhqs_xzgdqs = "click_qhqs_xzgdqs";

    //输入密码弹出框
    public static final String click_srmmk_fmm = "click_srmmk_fmm";
    /**
     * Ids for the password-input dialog share click_srmmk_.
     */
    public static final String click_srmmk_mm = "click_srmmk_mm";//密码
    public static final String click_srmmk_yx = "click_srmmk_yx";

    //银证转账
    public static final String click_yzzz_tj = "click_yzzz_tj";//提交银证转账
    /**
     * Bank-securities transfer screen: submit, choose bank, and a third id without a label.
     */
    public static final String click_yzzz_xzyh = "click_yzzz_xzyh";//银证转账选择银行
    public static final String click_yzzz_zzjl = "click_yzzz_zzjl";


}
