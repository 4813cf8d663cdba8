/*
 * String keys handed to PointLogManager.addPointLog to record tracking events in this module. Each
 * value equals its constant's name. The IPO purchase activity and the calendar fragment log them
 * on screen views, tab switches and taps.
 */
package com.quanorio.tougu.module.ipo;

public class Trackings {
    /**
     * 新股认购
     */
    public final static String path_xgrl = "path_xgrl";

    public final static String click_xgrl_rl = "click_xgrl_rl";//日历
    public final static String click_xgrl_ss_gp = "click_xgrl_ss_gp";//上市可交易新股

    public final static String click_xgrl_sg_gp = "click_xgrl_sg_gp";//申购列表点击item
    public final static String click_xgrl_sg = "click_xgrl_sg";//点击申购按钮
    public final static String click_xgrl_zqgb_gp = "click_xgrl_zqgb_gp";//中签公布列表

    public final static String click_xgrl_ssbx = "click_xgrl_ssbx";//申赎表现
    /**
     * 申赎表现
     */
    public final static String path_ssbx = "path_ssbx";

    public final static String click_ssbx_gp = "click_ssbx_gp";//点击item
    public final static String click_ssbx_xgrl = "click_ssbx_xgrl";//返回新股认购

}
