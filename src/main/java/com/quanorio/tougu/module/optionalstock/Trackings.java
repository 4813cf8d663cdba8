package com.quanorio.tougu.module.optionalstock;

/**
 * Analytics event IDs: page_ marks page views, click_ marks taps and path_ marks flow steps. The
 * values must match the names the tracking backend expects.
 */
public class Trackings {

    // --------自选股------

    // 页面
    public static final String page_zxg_zx = "page_zxg_zx";                  // 资讯 页面
    public static final String page_zxg_bj = "page_zxg_bj";                    // 编辑 页面
    public static final String page_zxg_yktj = "page_zxg_yktj";                    // 研客推荐 个股列表 页面
    public static final String page_zxg_zxhq = "page_zxg_zxhq";                    // 自选股列表
    public static final String page_zxg_zxhq_xzfz = "page_zxg_zxhq_xzfz";   // 自选行情选择分组
    public static final String page_zxg_dzqb = "page_zxg_dzqb";    // 掘金e金融
    public static final String page_zxg_up = "page_zxg_up";    // 个股up
    // 按钮
    public static final String click_zxg_yktjlb = "click_zxg_yktjlb";   // 列表
    public static final String click_zxg_yktj_20day = "click_zxg_yktj_20day";   // 20天
    public static final String click_zxg_yktj_5day = "click_zxg_yktj_5day";   // 5天
    public static final String click_zxg_yktj_tjzx = "click_zxg_yktj_tjzx";   // 推荐理由
    public static final String click_zxg_yktj_fzmc = "click_zxg_yktj_fzmc";   // 分组名称
    public static final String click_zxg_yktj_zxt = "click_zxg_yktj_zxt";   // 折线图

    /**
     * click_zxg_zxhq_xzfz_fzmc and click_zxg_zxhq_fzmc share a comment but have different values,
     * so they report separate events.
     */
    public static final String click_zxg_zxhq_xzfz_fzmc = "click_zxg_zxhq_xzfz_fzmc";   // 自选股 分组名称
    public static final String click_zxg_zxhq_fzmc = "click_zxg_zxhq_fzmc";   // 自选股 分组名称
    public static final String click_zxg_zxhq_xzfz_fzzd = "click_zxg_zxhq_xzfz_fzzd";   // 自选股 分组置顶
    public static final String click_zxg_zxhq_xzfz_fzsc = "click_zxg_zxhq_xzfz_fzsc";   // 自选股 分组删除
    public static final String click_zxg_zxhq_xzfz_xjfz = "click_zxg_zxhq_xzfz_xjfz";   // 自选股 分组新建分组

    public static final String click_zxg_zx_tb = "click_zxg_zx_tb";    // 个股 tb
    public static final String click_zxg_zx_lb = "click_zxg_zx_lb";    // 个股 平台 list
    public static final String click_zxg_zx_tjzx = "click_zxg_zx_tjzx";    // 个股 tjzx

    public static final String click_zxg_dzqb = "click_zxg_dzqb";    // 掘金e金融
    public static final String click_zxg_sc = "click_zxg_sc";//点击收藏按钮
    public static final String click_zxg_tb = "click_zxg_tb";//点击加到图表
    public static final String click_zxg_up = "click_zxg_up";//点击up注册并关注按钮
    public static final String click_zxg_gjyj = "click_zxg_gjyj";//点击高级研究按钮

    public static final String click_zxg_gpx = "click_zxg_gpx";       //es 个股 点击个股行
    public static final String click_zxg_zxhq = "click_zxg_zxhq";       //es 个股行情自选股 点击个股
    /**
     * The three path_zxg_ constants marked es are flow or request events, not user taps.
     */
    public static final String path_zxg_zx = "path_zxg_zx";       //es 个股 onbaseinfo更新
    public static final String path_zxg_dzqb = "path_zxg_dzqb";       //es 请求掘金金融
    public static final String path_zxg_zxgpage_in = "path_zxg_zxgpage_in";       //es 自选股请求掘进金融


    // --------首页------
    // 页面
    public static final String page_hq = "page_hq";//行情主页
    // 按钮 Element Strategy
    public static final String click_hq_jj = "click_hq_jj";//点击基金入口
    public static final String click_hq_dfb_item = "click_hq_dfb_item";//个股电复别列表 点击 共用
    public static final String click_hq_zhangfb_item = "click_hq_zhangfb_item";//涨复别列表 点击
    public static final String click_hq_zhangfb_in = "click_hq_zhangfb_in";//点击涨复别入口
    public static final String click_hq_zhenfb_item = "click_hq_zhenfb_item";//振复别列表 点击
    public static final String click_hq_zhenfb_in = "click_hq_zhenfb_in";//点击振复别入口
    public static final String click_hq_hslb_item = "click_hq_hslb_item";//换手率列表 点击
    public static final String click_hq_tab = "click_hq_tab";//行情入口切换tab


    // --------指数------
    public static final String page_hq_ag = "page_hq_ag";//上证主页
    public static final String click_hq_ag = "click_hq_ag";//点击上证指数入口
    /**
     * The suffix is the index code, so the value changes whenever the index changes.
     */
    public static final String click_hq_ag_000001 = "click_hq_ag_000001";//点击上证指数
    public static final String click_hq_ag_399001 = "click_hq_ag_399001";//点击深证指数
    public static final String click_hq_ag_399006 = "click_hq_ag_399006";//点击创业板指数


    // --------基金------
    public static final String page_hq_jj = "page_hq_jj";//基金主页
    public static final String click_hq_jj_kf = "click_hq_jj_kf";//点击开放型切换tab
    public static final String click_hq_jj_kfitem = "click_hq_jj_kfitem";//开放型基金列表 点击
    /**
     * The comment says EFT but the ID uses etf; keep the ID exactly as it is, since the backend
     * matches on it.
     */
    public static final String click_hq_jj_etf = "click_hq_jj_etf";//点击EFT切换tab
    public static final String click_hq_jj_etfitem = "click_hq_jj_etfitem";//EFT基金列表 点击
    public static final String click_hq_jj_lof = "click_hq_jj_lof";//点击LOF切换tab
    public static final String click_hq_jj_lofitem = "click_hq_jj_lofitem";//LOF基金列表 点击
    public static final String click_hq_jj_fb = "click_hq_jj_fb";//点击份额变化切换tab
    public static final String click_hq_jj_fbitem = "click_hq_jj_fbitem";//份额变化基金列表 点击


    // --------首页 页面------
    //页面数据
    public static final String click_ss_jh = "click_ss_jh";//点击极合账户更多



    // --------自选股首页----
    // 按钮
    public static final String click_zxg_yktj = "click_zxg_yktj";//点击研客推荐页面

    public static final String click_zx = "click_zx";//点击资讯入口

    /**
     * The 十 in these comments is a separator between levels of the screen path, and each dt
     * variant is the chart-level tap.
     */
    public static final String click_dzqb_jy = "click_dzqb_jy";//点击盈利分析十环境
    public static final String click_dzqb_jy_dt = "click_dzqb_jy_dt";//点击盈利分析十环境十动态图

    public static final String click_dzqb_bs_dt = "click_dzqb_bs_dt";//点击个股大涨大跌十大盘/同行十动态图

    public static final String click_dzqb_qsld_dt = "click_dzqb_qsld_dt";//点击趋势资金流动十动态图

    public static final String click_dzqb_dp_dt = "click_dzqb_dp_dt";//点击大盘涨跌十动态图

    public static final String click_dzqb_zdcp_dt = "click_dzqb_zdcp_dt";//点击重点产品十动态图

    public static final String click_dzqb_jg_dt = "click_dzqb_jg_dt";//点击机构十动态图

    public static final String click_dzqb_tjzx = "click_dzqb_tjzx";//点击突破压力区域投资机会十推荐资讯区域
}
