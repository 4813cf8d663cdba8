/*
 * Collects the analytics event keys for the smart stock-picking home page and the weekly smart
 * stock push screens. Keys starting with page_ mark a screen being shown, and keys starting with
 * click_ mark taps. Most constant names equal their values, but click_gp, click_jzx, click_czsm
 * and click_zdcp hold values with a click_zdcp_ prefix (click_zdcp holds click_zdcp_rk). Search by
 * value, not by name, when tracing an event.
 */
package com.quanorio.tougu.module.zhinengxuangu;

/**
 * 智能选股、智能推股相关埋点
 */
public class Trackings {
    //------------------------智能选股-----------------
    /**
     * 页面曝光(漏斗设置) 进入“智能选股”首页
     */
    public static final String click_sy_level2 = "click_sy_level2";
    /**
     * 页面曝光 进入“智能选股”首页
     */
    public static final String click_sy_zlh = "click_sy_zlh";
    /**
     * 点击“智能选股”顶部导航点击数
     */
    public static final String click_sy_zlhjt = "click_sy_zlhjt";
    /**
     * 首页区域-智能诊股板块点击数
     */
    public static final String click_sy_zdcp1 = "click_sy_zdcp1";
    /**
     * 首页区域-智能优股板块点击数
     */
    public static final String click_sy_zntg = "click_sy_zntg";
    /**
     * 首页区域-量化择股板块点击数
     */
    public static final String click_sy_qsld = "click_sy_qsld";
    /**
     * 首页区域-Z盘择股点击数
     */
    public static final String click_sy_zkx = "click_sy_zkx";
    /**
     * 首页区域-智能诊股点击数
     */
    public static final String click_sy_zdcp2 = "click_sy_zdcp2";
    /**
     * 首页区域-智能优股点击数
     */
    public static final String click_sy_djz1 = "click_sy_djz1";
    /**
     * 首页区域-Z盘择股点击数
     */
    public static final String click_sy_zkx1 = "click_sy_zkx1";
    /**
     * 首页区域-量化择股点击数
     */
    public static final String click_sy_qsldjt = "click_sy_qsldjt";
    /**
     * 首页-单股诊点击次数
     */
    public static final String click_sy_djz2 = "click_sy_djz2";
    /**
     * 首页区域-智能诊股二级页面点击数
     */
    public static final String click_sy_zdcpjt = "click_sy_zdcpjt";
    /**
     * 首页区域-智能优股二级页面点击数
     */
    public static final String click_sy_znzgjt = "click_sy_znzgjt";
    /**
     * 首页区域-Z盘择股二级页面点击数
     */
    public static final String click_sy_zkx2 = "click_sy_zkx2";
    /**
     * Z盘择股
     */
    public static final String click_sy_zkx3 = "click_sy_zkx3";
    /**
     * 首页-精准诊股点击次数
     */
    public static final String click_sy_zdcp3 = "click_sy_zdcp3";
    /**
     * Banner tap events for slots 1 through 5, in order. The values differ only in their final
     * digit, so one-based slot 3 corresponds to click_sy_banner3. Only five slots have a key.
     */
    public static final String click_sy_banner1 = "click_sy_banner1";
    public static final String click_sy_banner2 = "click_sy_banner2";
    public static final String click_sy_banner3 = "click_sy_banner3";
    public static final String click_sy_banner4 = "click_sy_banner4";
    public static final String click_sy_banner5 = "click_sy_banner5";
    /**
     * //首页-趋势雷达二级页面点击次数
     */
    public static final String click_sy_zdssqs = "click_sy_zdssqs";
    /**
     * //首页-智能择股二次页面点击次数
     */
    public static final String click_sy_znzg = "click_sy_znzg";
    /**
     * //Z点操盘	排行+
     */
    public static final String click_sy_ljzg = "click_sy_ljzg";
    /**
     * //Z点操盘 排行+
     */
    public static final String click_sy_zdcp = "click_sy_zdcp";
    /**
     * 首页-趋势扫描二级页面洞察雷达底部 楼中楼+
     */
    public static final String click_sy_qsssqs = "click_sy_qsssqs";
    /**
     * 曝光
     */
    public static final String page_zdcp_lby = "page_zdcp_lby";
    /**
     * 点击进入股票页面
     */
    public static final String click_gp = "click_zdcp_gp";
    /**
     * 点击进入Z点操盘信息页
     */
    public static final String click_jzx = "click_zdcp_jzx";
    /**
     * 点击弹出Z点操盘说明
     */
    public static final String click_czsm = "click_zdcp_czsm";
    /**
     * 进入Z点操盘信息页
     */
    public static final String click_zdcp = "click_zdcp_rk";
    //------------------------本周智能推股-----------------
    /**
     * //曝光
     */
    public static final String page_zlh_lby = "page_zlh_lby";
    /**
     * //Z点采样	楼中楼+
     */
    public static final String click_zlh_znc = "click_zlh_znc";
    /**
     * //Z点采样	楼中楼点击
     */
    public static final String click_zlh_djz1 = "click_zlh_djz1";
    /**
     * //Z点采样	点击图标
     */
    public static final String click_zlh_dy = "click_zlh_dy";
    /**
     * //智能跟单	点击专属跟单
     */
    public static final String click_znzg_zdcp = "click_znzg_zdcp";
    /**
     * //智能跟单	浮层
     */
    public static final String click_znzg_zg = "click_znzg_zg";
    /**
     * 本周智能推股
     */
    public static final String click_zlh_djz = "click_zlh_djz";
    /**
     * 智能跟单，点击单股诊
     */
    public static final String click_zlh_djz2 = "click_zlh_djz2";
}
