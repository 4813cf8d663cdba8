/*
 * Pairs two results in public fields, each null until assigned.
 */
package com.quanorio.tougu.net.result.zixun;

public class ZiXunMainCacheResult {

    public ZiXunLoopImsgBean ziXunLoopImsgBean;
    public ZiXunMainResult ziXunMainResult;

}
