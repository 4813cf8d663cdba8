/*
 * Holds URL templates for the comment API, each built on the ApiEndpoints base host and filled in
 * with String.format. The literal test host stands apart, and none of the templates here uses it.
 */
package com.quanorio.tougu.module.comment;

import unnamed.ApiEndpoints;

/**
 * 评论模块Url地址
 */

public class Urls {



    public static final String HostTest = "http://172.16.20.90";
    /**
     * 查询评论列表地址
     */
    public static final String QUERY_COMMENT_URL = ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN + "/wireless/comment/queryComment/%s/%d/%s";

    /**
     * 查询评论详情
     */
    public static final String QUERY_SUBCOMMENT_URL = ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN + "/wireless/comment/querySubCommentById/%s/%d/%s/%s";


    /**
     * 点赞
     */

    public static final String LIKE_COMMENT_URL = ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN + "/wireless/comment/superLikeComment/%s/%s/%d";


    /**
     * 删除评论
     */
    public static final String DELETE_COMMENT_URL = ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN + "/wireless/comment/deleteComment/%s/%d/%s/%s/%s";


    /**
     * 发表评论
     */

    public static final String ADD_COMMENT_URL = ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN + "/wireless/comment/addComment/%s/%d/%s";


}
