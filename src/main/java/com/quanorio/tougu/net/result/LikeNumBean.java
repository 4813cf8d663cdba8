/*
 * Extends BaseResultCodeInteger with a single public, directly assignable LikesNum field named
 * data.
 */
package com.quanorio.tougu.net.result;

import com.quanorio.tougu.net.result.live.LikesNum;

/**
 * 点赞数
 */
public class LikeNumBean extends BaseResultCodeInteger {


    public LikesNum data;

}
