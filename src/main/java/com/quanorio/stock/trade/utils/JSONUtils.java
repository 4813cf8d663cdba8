package com.quanorio.stock.trade.utils;

import com.google.gson.Gson;

/**
 * 交易模块的 json 工具; parseObject/toJsonString 同资讯模块的 JSONUtils.
 */
public class JSONUtils extends com.quanorio.tougu.utils.JSONUtils {

    private static final Gson HTML_SAFE_GSON = new Gson();

    /** 同 toJsonString, 但 < > & = ' 转义为 \\uXXXX, 可直接放进网页或表单 */
    public static String toHtmlJsonString(Object object) {
        return HTML_SAFE_GSON.toJson(object);
    }
}
