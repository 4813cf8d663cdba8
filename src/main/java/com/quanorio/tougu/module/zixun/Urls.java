/*
 * Holds the endpoint addresses used by the news and smart-stock screens as static string
 * constants. Most are printf-style templates that callers fill with String.format. Each
 * placeholder needs a matching argument: %s takes any value, while %d needs an integral number, or
 * format throws IllegalFormatConversionException. Some are built by joining a shared base, so
 * changing that base moves every endpoint derived from it.
 */
package com.quanorio.tougu.module.zixun;

import unnamed.ApiEndpoints;

public class Urls {

    public static final String SMART_CHOICE_DATA = "https://secure-api.example/itougu/mapi/wireless/smartStock/homePage/homePage";

    /**
     * For example, String.format(MAPP_NEWS_LIST, "a", 5L) fills the placeholders in order and
     * yields ...getListNews?size=20&d=a&date=5.
     */
    public static final String MAPP_NEWS_LIST = "https://mobile-api.example/json/news/getListNews?size=20&d=%s&date=%d";
    public static final String MAPP_NEWS_COUNT = "https://mobile-api.example/json/news/getNewestCount?date=%d";
    public static final String MAPP_NEWS_GETNEWSBYURL = "https://mobile-api.example/json/news/getNewsByUrl?url=%s";
    public static final String MAPP_NEWS_COMPANY = "https://mobile-api.example/yzs/ssgs";
    public static final String MAPP_STOCK_NEWSLIST = "https://mobile-api.example/yzs/agtt";
    public static final String MAPP_STOCK_GETJHZZD = "https://mobile-api.example/yzs/jhzzd";
    public static final String MAPP_STOCK_GETZDTJM = "https://mobile-api.example/yzs/zdtjm";
    public static final String MAPP_INFO_KPLS = "https://mobile-api.example/yzs/kpls";
    public static final String MAPP_INFO_JCWB = "https://mobile-api.example/yzs/jcwb";

    public static final String LIST_COLLECTION_URL = "https://mobile-api.example/json/favorites/list";

    public static final String GET_NEWS_BY_CODEID = "http://portfolio.example/news/content/getNewsByStockid";

    public static final String GET_NEWS_BY_USERID = "http://portfolio.example/news/content/getNewsByUserid";

    /**
     * These column templates differ only in chanNum, infoCls and whether they page with num or
     * size; each takes iiid first and d second.
     */
    public static final String NEWS_JIUCAI = "http://mobile-api.example/json/news/getColumnNews?chanNum=010&infoCls=001163&iiid=%s&num=20&d=%s";
    /**
     * Unlike the %s variants, iiid here is %d, so it must be an integer or long, not a string.
     */
    public static final String NEWS_QINGBAO = "http://mobile-api.example/json/news/getColumnNews?chanNum=010&infoCls=001161&size=20&iiid=%d&d=%s";
    public static final String NEWS_ZHANGDIETING = "http://mobile-api.example/json/news/getColumnNews?chanNum=010&infoCls=001160&size=20&iiid=%d&d=%s";
    public static final String NEWS_ZHANGTINGYUCE = "http://mobile-api.example/json/news/getColumnNews?chanNum=010&infoCls=001162&iiid=%s&num=20&d=%s";
    public static final String NEWS_KUNPENG = "http://mobile-api.example/json/news/getColumnNews?chanNum=010&infoCls=001164&iiid=%s&num=20&d=%s";//鲲鹏策略
    public static final String NEWS_SHICHANGFENXI = "http://mobile-api.example/json/news/getColumnNews?chanNum=010&infoCls=001018&iiid=%s&num=20&d=%s";//市场分析
    public static final String NEWS_AGUYAOWEN = "http://mobile-api.example/json/news/getColumnNews?chanNum=010&infoCls=001062&iiid=%s&num=20&d=%s";//A股要闻
 /**
  * Each path begins with a slash and is joined directly onto the ApiEndpoints base.
  */
 public static final String MAPP_NEWS_INDEXFRAGMENT = ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN + "/wireless/information/infoHomepage.jspa";
  public static final String MAPP_RECOMMEND_LIST = ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN + "/wireless/information/infoBigShot.jspa";
    /**
     * Takes three %s values in order: passportId, page and ps.
     */
    public static final String MAPP_ATTENTION_LIST = ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN + "/wireless/view/getviewsbyfocus?passportId=%s&page=%s&ps=%s";


    /**
     * NEWS_ZHONGGAIGU below uses the same infoCls 001018 as NEWS_SHICHANGFENXI and differs only by
     * chanNum.
     */
    public static final String NEWS_MIEGUYAOWEN = "http://mobile-api.example/json/news/getColumnNews?chanNum=102&infoCls=001017&iiid=%s&num=20&d=%s";//美股要闻
    public static final String NEWS_MEIGUFENXI = "http://mobile-api.example/json/news/getColumnNews?chanNum=102&infoCls=001019&iiid=%s&num=20&d=%s";
    public static final String NEWS_ZHONGGAIGU = "http://mobile-api.example/json/news/getColumnNews?chanNum=102&infoCls=001018&iiid=%s&num=20&d=%s";//中概股
    public static final String NEWS_MEIGUTUIJIAN = "http://mobile-api.example/json/news/getColumnNews?chanNum=102&infoCls=001023&iiid=%s&num=20&d=%s";
    /**
     * Takes date as %d before d as %s, which is the reverse of the order in MAPP_NEWS_LIST.
     */
    public static final String NEWS_COMPANY = "http://mobile-api.example/json/news/getSsgsNews?size=20&date=%d&d=%s";

    public static final String NEWS_COMMENTS_JRJ_COM_CN = "https://secure-api.example/comments/news";
    /**
     * Placeholders in order are appId, appItemid, pageSize, page and order, and the last three are
     * %d; frm is fixed at 1.
     */
    public static final String NEWS_COMMENT_LIST = NEWS_COMMENTS_JRJ_COM_CN + "/index.php/commentslist?appId=%s&appItemid=%s&pageSize=%d&page=%d&frm=1&order=%d";
    public static final String NEWS_DO_COMMENT = NEWS_COMMENTS_JRJ_COM_CN + "/index.php/comment?appid=%s";
    public static final String NEWS_DO_PRAISE = NEWS_COMMENTS_JRJ_COM_CN + "/index.php/support?appId=%s&appItemid=%s&commentId=%s";

}
