/*
 * Holds a single shared constant: the URL string of a news endpoint.
 */
package com.quanorio.tougu.module.optionalstock;

public class Urls {
    final public static String GET_NEWS_BY_USERID = "http://mystock.example/news/content/getNewsByUserid";//获取最新信息通用Url
}
