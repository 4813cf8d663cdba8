package com.quanorio.tougu.utils;

/**
 * 内参状态
 */

public class NeicanState {
    /**
     * 已完成
     */
    public static final int NEICAN_OVER = 0;
    /**
     * 未开始
     */
    public static final int NEICAN_CANOT = 10;
    /**
     * 订阅截止
     */
    public static final int NEICAN_WAIT = 20;
    /**
     * 发布截止
     */
    public static final int NEICAN_STOP = 30;
    /**
     * 订阅中
     */
    public static final int NEICAN_SELLING = 40;
    /**
     * 正在更新
     */
    public static final int NEICAN_UPDATING = 50;

}
