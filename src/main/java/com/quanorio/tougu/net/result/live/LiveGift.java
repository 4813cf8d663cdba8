/*
 * Serializable gift record with an id, a count and a name; the id and count are boxed and stay
 * null until set.
 */
package com.quanorio.tougu.net.result.live;

import java.io.Serializable;

/**
 * 运营礼物
 *
 */
public class LiveGift implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 赠送礼物编号专业版
     */
    public Integer giftId;
    /**
     * 赠送数量
     */
    public Integer giftNum;
    /**
     * 赠送礼物名称专业版
     */
    public String giftName;

}
