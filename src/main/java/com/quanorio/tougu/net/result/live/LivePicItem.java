/*
 * Serializable holder of two picture strings, image and imageUrl, which LiveItemData and
 * LiveTopItem reference.
 */
package com.quanorio.tougu.net.result.live;

import java.io.Serializable;

/**
 * 图片内容
 * 在图片直播时，此内容为图片地址
 */
public class LivePicItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 图片地址
     */
    public String image;
    public String imageUrl;
}
