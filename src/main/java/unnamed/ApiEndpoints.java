/*
 * Holds the network addresses used for requests as string constants: quote and ranking data, fund
 * flow, news and comments, stock groups, price alerts, sign-in and push registration. Most are
 * literal static final strings. Those containing %s or %d are templates for String.format, where
 * each %d needs an integral argument and %s accepts any value, inserted without URL encoding. A
 * few bases are non-final static fields, and the constants concatenated from them are computed
 * once during class initialization in declaration order, so each derived address keeps the base
 * value present at that moment.
 */
package unnamed;

/**
 * API 端点常量类
 * 集中管理应用中所有网络请求的 URL 常量
 * 包括行情、资金、资讯、分析、用户、交易等模块的接口地址
 */
public class ApiEndpoints {
    /**
     * Compile-time constant with exactly the same text as MAPP_NEWS_FAVORITES_INSERT. Both resolve
     * to one interned string, but editing one leaves the other unchanged. Classes that read either
     * field have the literal inlined when they are compiled, so they must be recompiled after an
     * edit.
     */
    public static final String ADD_COLLECTION_URL = "https://mapp.portal.example/json/favorites/insert";
    public static final String ALARM_ADD_ALARM_URL = "https://sslapi.portal.example/stock/action/stockremind/insertStock.jspa";
    /**
     * Three %s slots filled in order: user id, stock code, then sType. For example,
     * String.format(ALARM_DELETE_ALARM_URL2, "u1", "123", "1") gives
     * ...deleteUserRemindStock.jspa?userid=u1&stockCode=123&sType=1.
     */
    public static final String ALARM_DELETE_ALARM_URL2 = "https://sslapi.portal.example/stock/action/stockremind/deleteUserRemindStock.jspa?userid=%s&stockCode=%s&sType=%s";
    /**
     * Takes the same three arguments in the same order as ALARM_DELETE_ALARM_URL2, so one argument
     * list can serve both the read and the delete request.
     */
    public static final String ALARM_REQUEST_DATA_URL = "https://sslapi.portal.example/stock/action/stockremind/getUserRemindByCode.jspa?userid=%s&stockCode=%s&sType=%s";
    /**
     * Same text as STOCK_ALARM_LIST and takes only the user id. Formatting it with extra arguments
     * silently ignores them.
     */
    public static final String ALARM_REQUEST_LIST_URL = "https://sslapi.portal.example/stock/action/stockremind/listStocks.jspa?userid=%s";
    public static final String APP_JRJ_COM_CN = "https://app.portal.example";
    /**
     * APP_UPDATE and APP_UPDATE_TEST differ only by the test path segment, and both use plain http
     * rather than https.
     */
    public static final String APP_UPDATE = "http://js.cdn.example/mapp/android/update.json";
    public static final String APP_UPDATE_TEST = "http://js.cdn.example/mapp/test/android/update.json";
    /**
     * Directory prefix ending in a slash, so callers append a file name directly with no separator
     * of their own.
     */
    public static final String BIAOQING = "http://js.cdn.example/zqt-red-1000/js/Editor_SP/images/";
    public static final String CASHIER_JRJ_COM_CN = "https://cashier.portal.example";
    public static final String CASHIER_ORDER_ADD = "https://cashier.portal.example/order/add";
    public static final String CASHIER_ORDER_PAY = "https://cashier.portal.example/order/pay";
    public static final String COLUMN_JRJ_COM_CN = "https://column.portal.example";
    /**
     * Takes a %d, then a %s, joined by an underscore. String.format(COLUMN_NEWSLIST, 3, "abc")
     * yields .../newslist/3_abc.js, while passing a String as the first argument throws
     * IllegalFormatConversionException.
     */
    public static final String COLUMN_NEWSLIST = "https://column.portal.example/app/newslist/%d_%s.js";
    public static final String COLUMN_YZRWB = "https://column.portal.example/app/weeklist/%d_weekRankNews.js";
    public static final String COLUMN_ZJLM = "https://column.portal.example/app/indexlist/%d_expertsIndex.js";
    public static final String COLUMN_ZJSP = "https://mapp.portal.example/json/fragment/getFragment?spec_chnmb=105&spec_clsid=002082";
    public static final String COLUMN_ZJXQ = "https://column.portal.example/app/zjxq/%s_xq.js";
    /**
     * The underscore before the number is part of the path: String.format(COLUMN_ZJZX, 2) gives
     * .../zjapp/_2_ZJZX.js.
     */
    public static final String COLUMN_ZJZX = "https://column.portal.example/app/zjapp/_%d_ZJZX.js";
    public static final String DATA_SHARE_HOTSTOCK = "https://sslapi.portal.example/share/data/stocks/pubdata/codehot-min-10-json.js";
    /**
     * DATA_SHARE_HOTSTOCK starts with this prefix but is written out in full instead of being
     * built from it, so changing this base does not move that address.
     */
    public static final String DATA_SHARE_JRJ_COM_CN = "https://sslapi.portal.example/share/data";
    public static final String FEED_BACK_URL = "https://mapp.portal.example/json/suggest/insert";
    public static final String FINANCE_JRJ_COM_CN = "https://finance.portal.example";
    /**
     * The name is placed into the query as-is, so text containing spaces, & or non-ASCII
     * characters should be passed through URLEncoder before formatting, or the query splits at the
     * first &.
     */
    public static final String FINANCE_SEARCH = "https://finance.portal.example/action/searchzj.jspa?name=%s";
    public static final String GROUP_ADD = "https://mystock.portal.example/json/group/add";
    /**
     * The group templates that take both ids put the user id first and the group id second.
     */
    public static final String GROUP_CONFIG = "https://mystock.portal.example/json/mystock/config?userid=%s&groupid=%s";
    public static final String GROUP_DEL = "https://mystock.portal.example/json/group/del?userid=%s&groupid=%s";
    public static final String GROUP_LIST = "https://mystock.portal.example/json/group/list?userid=%s";
    public static final String GROUP_PROFIT = "https://mystock.portal.example/json/group/ykday?userid=%s&groupid=%s";
    /**
     * Takes two %s values and then a %d. String.format(GROUP_PROFIT_TREND, "u1", "s1", 3) gives
     * ...userid=u1&stockid=s1&montype=3.
     */
    public static final String GROUP_PROFIT_TREND = "https://mystock.portal.example/json/compare/getstockzf?userid=%s&stockid=%s&montype=%d";
    public static final String GROUP_STOCK_LIST = "https://mystock.portal.example/json/mystock/list?userid=%s&groupid=%s&type=1";
    public static final String GROUP_UPDATE = "https://mystock.portal.example/json/group/updatevis";
    /**
     * sn is %d and must be an Integer, Long, Short, Byte or BigInteger, whereas groupids is %s and
     * accepts any value.
     */
    public static final String GROUP_UPDATESN = "https://mystock.portal.example/json/group/updatesn?userid=%s&groupids=%s&sn=%d";
    public static final String HOME_FLASHDATA2_JRJ_COM_CN = "https://sslapi.portal.example/flashdata2/home";
    public static final String HOME_FLASHDATA2_MARKET = "https://sslapi.portal.example/flashdata2/home/limitStatistic/market.js";
    public static final String HQDATA_JRJ_COM_CN = "https://hqdata.portal.example";
    public static final String HQDATA_MACD_SHARE = "https://hqdata.portal.example/macd/share/%s.js";
    /**
     * Every HQDATA_ZHENGU_* template on the hqdata host puts its single %s into a path segment:
     * formatting with "123" gives .../app/123/zhengu/calculatePl.js.
     */
    public static final String HQDATA_ZHENGU_CALCULATEPL = "https://hqdata.portal.example/app/%s/zhengu/calculatePl.js";
    public static final String HQDATA_ZHENGU_DEVIATION = "https://hqdata.portal.example/app/%s/zhengu/deviation.js";
    public static final String HQDATA_ZHENGU_FLUCTUATION = "https://hqdata.portal.example/app/%s/zhengu/fluctuation.js";
    public static final String HQDATA_ZHENGU_GAINS = "https://hqdata.portal.example/app/%s/zhengu/gains.js";
    /**
     * The two rating templates live on a different host from the other HQDATA_ZHENGU_* entries and
     * take the code as a query value instead of a path segment.
     */
    public static final String HQDATA_ZHENGU_GETRATING = "https://sslapi.portal.example/stock/action/rating/getRating.jspa?code=%s&isJson=1";
    public static final String HQDATA_ZHENGU_GETRATINGALL = "https://sslapi.portal.example/stock/action/rating/getRatingAll.jspa?code=%s&isJson=1";
    /**
     * HQDATA_ZHENGU_SHARE_K_C and HQDATA_ZHENGU_SHARE_K_P differ only in their file suffix.
     */
    public static final String HQDATA_ZHENGU_SHARE_K_C = "https://hqdata.portal.example/ranking/share/%s_k_c.js";
    public static final String HQDATA_ZHENGU_SHARE_K_P = "https://hqdata.portal.example/ranking/share/%s_k_p.js";
    public static final String HQDATA_ZHENGU_TURNOVER = "https://hqdata.portal.example/app/%s/zhengu/turnover.js";
    public static final String HQDATA_ZRZTJRBX = "https://hqdata.portal.example/zrztjrbx/min_performance.js";
    public static final String I0_JRJIMG_CN = "http://i0.cdn.example";
    /**
     * Takes a %d and then two adjacent %s slots with no separator: String.format(I0_JRJIMG_CN_F10,
     * 1, "ab", "123") gives ...index.html?tab=1&code=ab123.
     */
    public static final String I0_JRJIMG_CN_F10 = "http://i0.cdn.example/zqt-m/f10/index.html?tab=%d&code=%s%s";
    public static final String I5_JRJIMG_CN = "http://i5.cdn.example";
    public static final String I5_JRJIMG_CN_DEFAULT_ICON = "http://i5.cdn.example/sys/default_m.jpg";
    /**
     * Takes the keyword as %s, then from and size as %d. String.format(INFO_SEARCH_URL, "k", 0,
     * 20) gives ...search?keyword=k&from=0&size=20.
     */
    public static final String INFO_SEARCH_URL = "https://mapp.portal.example/json/search?keyword=%s&from=%d&size=%d";
    public static final String ITOUGU_APP_UPDATE = "http://mapp.portal.example/portal/appshare.shtml";
    /**
     * The %s lands after the # fragment marker. Browsers do not send the fragment in the HTTP
     * request, so productSubId is visible only to script running in the loaded page.
     */
    public static final String ITOUGU_MARKETING = "http://itougu.portal.example/activity/app/strategyIntro.jspa#/strategyB?productSubId=%s";
    /**
     * ITOUGU_SELECT_CAOPAN and ITOUGU_SELECT_QUSHI share one page and differ only in the fragment
     * after #.
     */
    public static final String ITOUGU_SELECT_CAOPAN = "http://itougu.portal.example/marketing/zhuanti/common/strategy.jspa#/strategyB";
    public static final String ITOUGU_SELECT_QUSHI = "http://itougu.portal.example/marketing/zhuanti/common/strategy.jspa#/strategyA";
    public static final String I_JRJ_COM_CN = "http://i.portal.example";
    public static final String JS_JRJIMG_CN = "http://js.cdn.example";
    public static final String LEVEL2_JRJ_COM = "https://level2.portal.example";
    public static final String LEVEL2_PRICE = "https://level2.portal.example/oasis/getproductinfo.php?pid=6000001";
    public static final String LICAI_GATEWAY = "https://8.portal.example/m/app/gateway.html";
    public static final String LICAI_M_HOME = "https://8.portal.example/m/app";
    public static final String LIST_COLLECTION_URL = "https://mapp.portal.example/json/favorites/list";
    public static final String LOG_POINT = "https://mapp.portal.example/log/point";
    public static final String MAPI_JRJ_COM_CN = "https://mapi.portal.example";
    public static final String MAPP_AD_GETSTARTUPFRAGMENT = "https://mapp.portal.example/json/fragment/getStartUpFragment";
    /**
     * Ends with a slash so a page name can be appended directly.
     */
    public static final String MAPP_INFO_JCWB = "http://mapp.portal.example/info/jcwb/";
    public static final String MAPP_INFO_KPLS = "http://mapp.portal.example/info/kpls";
    /**
     * Takes two %s values, stock code first and then the date string.
     */
    public static final String MAPP_INFO_LHBDETAIL = "http://mapp.portal.example/stock/lhb/getLhbDetail?stockcode=%s&lhbdate=%s";
    public static final String MAPP_JRJ_COM_CN = "https://mapp.portal.example";
    public static final String MAPP_NEWS_COMPANY = "http://mapp.portal.example/news/company/ssgs.shtml";
    /**
     * The date is %d here, so it must be an integral type. A formatted date string would throw
     * IllegalFormatConversionException.
     */
    public static final String MAPP_NEWS_COUNT = "https://mapp.portal.example/json/news/getNewestCount?date=%d";
    public static final String MAPP_NEWS_FAVORITES_DEL = "https://mapp.portal.example/json/favorites/del";
    public static final String MAPP_NEWS_FAVORITES_EXIST = "https://mapp.portal.example/json/favorites/exist";
    public static final String MAPP_NEWS_FAVORITES_INSERT = "https://mapp.portal.example/json/favorites/insert";
    /**
     * Unlike MAPP_NEWS_COUNT, the date is %s here, so both a string and a number format without
     * error.
     */
    public static final String MAPP_NEWS_GETINVESTNEWS = "https://mapp.portal.example/json/news/getInvestNews?date=%s";
    /**
     * The nested URL must be URL-encoded before formatting. Otherwise its own ? and & characters
     * merge into this query and the server sees extra parameters.
     */
    public static final String MAPP_NEWS_GETNEWSBYURL = "https://mapp.portal.example/json/news/getNewsByUrl?url=%s";
    public static final String MAPP_NEWS_INDEXFRAGMENT = "https://mapp.portal.example/json/fragment/getIndexFragment";
    /**
     * The page size is fixed at 20 in the template. Only d (%s) and date (%d) are supplied.
     */
    public static final String MAPP_NEWS_LIST = "https://mapp.portal.example/json/news/getListNews?size=20&d=%s&date=%d";
    public static final String MAPP_NEWS_NAVFRAGMENT = "https://mapp.portal.example/json/fragment/getNaviFragment";
    public static final String MAPP_NEWS_USERTAG = "https://mapp.portal.example/json/smart/usertag";
    public static final String MAPP_NEWS_USERTAGNEWS = "https://mapp.portal.example/json/smart/usertagnews";
    public static final String MAPP_NEWS_YAOWEN = "http://mapp.portal.example/news/yaowen/yw.shtml";
    public static final String MAPP_SHACK_URL = "https://mapp.portal.example/json/shake";
    /**
     * Ends with s= and has no placeholder, so the value is appended by plain concatenation rather
     * than String.format.
     */
    public static final String MAPP_SHARE_URL = "https://mapp.portal.example/stock/shareShake?s=";
    public static final String MAPP_STOCK_FUNDFLOW = "http://mapp.portal.example/stock/fundflow";
    public static final String MAPP_STOCK_GETJHZZD = "http://mapp.portal.example/stock/getJhzzd";
    public static final String MAPP_STOCK_GETWDJ = "http://mapp.portal.example/stock/getWdj";
    public static final String MAPP_STOCK_GETZDTJM = "http://mapp.portal.example/stock/getZdtjm";
    public static final String MAPP_STOCK_IPO = "http://mapp.portal.example/stock/getIpoIndex";
    public static final String MAPP_STOCK_LHB = "http://mapp.portal.example/stock/lhb/getLhbIndex";
    public static final String MAPP_STOCK_NEWSLIST = "http://mapp.portal.example/stock/getColumnNewsList?chanNum=010&infoCls=001062";
    /**
     * Parameterised form of MAPP_STOCK_GETWDJ with an integral wendjFour argument.
     */
    public static final String MAPP_STOCK_WDJ_WITH_TYPE = "http://mapp.portal.example/stock/getWdj?wendjFour=%d";
    /**
     * MAPP_XTXG has the same text as this template formatted with "all".
     */
    public static final String MAPP_STOCK_XTXG = "https://mapp.portal.example/json/xtxg/get?type=%s";
    public static final String MAPP_STOCK_ZHONGQIAN = "http://mapp.portal.example/stock/zhongq";
    public static final String MAPP_STOCK_ZZTJBX = "http://mapp.portal.example/stock/zztjbx";
    public static final String MAPP_XTXG = "https://mapp.portal.example/json/xtxg/get?type=all";
    public static final String MARKET_STOCKLIST = "https://mystock.portal.example/json/compare/getstocklist?userid=%s";
    public static final String MIPOSTOCKINFO = "https://sslapi.portal.example/stock/action/Stocktrade/mIpoStockInfo.jspa?stockCode=%s";
    public static final String MIPOSTOCKLIST = "https://sslapi.portal.example/flashdata2/home/concept/mIpoStockList.js";
    public static final String MYSTOCK_ADD = "https://mystock.portal.example/json/mystock/add";
    /**
     * Its limit is %d, whereas MYSTOCK_HIS uses %s for limit on the same path. Only MYSTOCK_HIS
     * accepts a String limit.
     */
    public static final String MYSTOCK_CHANGE_HIS = "https://mystock.portal.example/json/mystock/his?userid=%s&groupid=%s&start=%d&limit=%d";
    public static final String MYSTOCK_COMP_GROUPLIST = "https://mystock.portal.example/json/compare/getgrouplist?userid=%s";
    public static final String MYSTOCK_COMP_STOCKINFO = "https://mystock.portal.example/json/compare/getstockinfo?userid=%s&stockid=%s";
    public static final String MYSTOCK_DEL = "https://mystock.portal.example/json/mystock/del?userid=%s&id=%s";
    public static final String MYSTOCK_GETTOP10 = "https://mystock.portal.example/json/mystock/getTop10?oper_type=%d";
    /**
     * All three slots are %d, filled in the order sort, start, limit.
     */
    public static final String MYSTOCK_GROUP_RANK = "https://mystock.portal.example/json/group/rank?sort=%d&start=%d&limit=%d";
    /**
     * Same path and parameter order as MYSTOCK_CHANGE_HIS, but limit is %s, so both numbers and
     * strings are accepted there.
     */
    public static final String MYSTOCK_HIS = "https://mystock.portal.example/json/mystock/his?userid=%s&groupid=%s&start=%d&limit=%s";
    public static final String MYSTOCK_JRJ_COM_CN = "https://mystock.portal.example";
    /**
     * The argument order here is num, groupid, userid, which differs from the other mystock
     * templates that take the user id first.
     */
    public static final String MYSTOCK_NEW_LIST = "https://mystock.portal.example/news/content/getappnewsforgid?num=%s&by=t&seq=desc&groupid=%s&userid=%s";
    public static final String MYSTOCK_REMIND_LIST = "https://mystock.portal.example/json/stockremind/list?userid=%s";
    /**
     * Three %s slots in the order user id, ids, sn. Numbers are accepted too because %s renders
     * any value.
     */
    public static final String MYSTOCK_SORT = "https://mystock.portal.example/json/mystock/updatesn?userid=%s&ids=%s&sn=%s";
    public static final String MYSTOCK_YIELD = "https://mystock.portal.example/json/mystock/yield?userid=%s&groupid=%s";
    /**
     * Takes two %s values and then _t as %d. A long value such as one from
     * System.currentTimeMillis() fits %d.
     */
    public static final String MY_LEVEL2 = "https://vip.portal.example/index.html?userId=%s&username=%s&_t=%d";
    public static final String MY_LEVEL2_HOME = "https://vip.portal.example/index.html";
    public static final String NEWS_COMMENTS_JRJ_COM_CN = "https://sslapi.portal.example/comments/news";
    /**
     * The argument order is appId, appItemid, pageSize, page, order. The last three are %d, and
     * frm=1 is fixed.
     */
    public static final String NEWS_COMMENT_LIST = "https://sslapi.portal.example/comments/news/index.php/commentslist?appId=%s&appItemid=%s&pageSize=%d&page=%d&frm=1&order=%d";
    public static final String NEWS_DO_COMMENT = "https://sslapi.portal.example/comments/news/index.php/comment?appid=%s";
    /**
     * Takes appId, appItemid and commentId, all as %s, in that order.
     */
    public static final String NEWS_DO_PRAISE = "https://sslapi.portal.example/comments/news/index.php/support?appId=%s&appItemid=%s&commentId=%s";
    public static final String Q_JRJIMG_CN = "http://q.cdn.example";
    /**
     * Q_JRJIMG_INC5 and Q_JRJIMG_SLIDE5 are identical except for the final token of the o
     * parameter. Neither has placeholders, and the | and , characters are sent unescaped.
     */
    public static final String Q_JRJIMG_INC5 = "http://q.cdn.example/?q=cn|s|sa&c=s,ta,tm,sl,cot,cat,ape,min5pl&n=hqa&o=min5pl,d&p=1020&fmt=json";
    public static final String Q_JRJIMG_SLIDE5 = "http://q.cdn.example/?q=cn|s|sa&c=s,ta,tm,sl,cot,cat,ape,min5pl&n=hqa&o=min5pl,a&p=1020&fmt=json";
    public static final String Q_JRJIMG_TRADETIME = "http://q.cdn.example/?q=cn|td&y=td&i=%s";
    public static final String SJCMS_JRJ_COM_CN = "https://sjcms.portal.example";
    /**
     * The %s is a directory segment placed before the fixed libmupdf.so file name.
     */
    public static final String SJCMS_SOBASEURL = "https://sjcms.portal.example/packages/pdf/%s/libmupdf.so";
    /**
     * Takes eight values in order: three path segments (%s), then index, peroid and minId (%s),
     * count (%d) and ex (%s). For example, format with "a","b","c","i","p","m",10,"e" gives
     * .../indicator/a/b/c?index=i&peroid=p&minId=m&count=10&ex=e.
     */
    public static final String SJHQ_GUIDE = "https://sslapi.portal.example/itougu/sjhq/hq/indicator/%s/%s/%s?index=%s&peroid=%s&minId=%s&count=%d&ex=%s";
    public static final String SJHQ_ITOUGU_DETAIL_INC = "https://sslapi.portal.example/itougu/sjhq/rank/detail/inc/1?order=desc";
    public static final String SJHQ_ITOUGU_DETAIL_SLIDE = "https://sslapi.portal.example/itougu/sjhq/rank/detail/slide/1?order=asc";
    public static final String SJHQ_ITOUGU_JRJ_COM_CN = "https://sslapi.portal.example/itougu/sjhq";
    public static final String SJHQ_ITOUGU_RANK_SUMMARY = "https://sslapi.portal.example/itougu/sjhq/rank/summary/1";
    public static final String SJHQ_ITOUGU_STOCKINFO = "https://sslapi.portal.example/itougu/sjhq/public/stockinfo.json.gz";
    /**
     * Same layout as SJHQ_GUIDE but without index: three path segments, then peroid, minId, count
     * (%d) and ex, seven arguments in total.
     */
    public static final String SJHQ_KLINE = "https://sslapi.portal.example/itougu/sjhq/hq/kline/%s/%s/%s?peroid=%s&minId=%s&count=%d&ex=%s";
    /**
     * Here minId is %d, unlike SJHQ_KLINE where it is %s. A String minId throws
     * IllegalFormatConversionException.
     */
    public static final String SJHQ_NETVALUE = "https://sslapi.portal.example/itougu/sjhq/hq/netvalue/%s/%s/%s?minId=%d&count=%d";
    /**
     * Takes two path segments and the order value, all as %s.
     */
    public static final String SJHQ_RANK_DETAL = "https://sslapi.portal.example/itougu/sjhq/rank/detail/%s/%s?order=%s";
    public static final String STATIC_QQ_MARKET = "http://a.app.qq.com/o/simple.jsp?pkgname=com.example.stock.level2";
    /**
     * Same text as ALARM_REQUEST_LIST_URL.
     */
    public static final String STOCK_ALARM_LIST = "https://sslapi.portal.example/stock/action/stockremind/listStocks.jspa?userid=%s";
    public static final String STOCK_CFG = "https://sslapi.portal.example/itougu/sjhq/rank/indexrank/%s/%s";
    public static final String STOCK_CONCEPT_HQ = "https://sslapi.portal.example/stock/action/concept/queryConceptHQ.jspa?pn=1&ps=6&sort=todaypl&order=desc&vname=pl5Asc";
    /**
     * Takes the concept code as %s and the _ parameter as %d.
     */
    public static final String STOCK_GAINIAN_DETAIL = "https://sslapi.portal.example/stock/action/concept/queryConceptHQ.jspa?conceptcode=%s&vname=portalapp&_=%d";
    /**
     * Only the order is supplied. Page 1, size 200 and the sort field are fixed in the template.
     */
    public static final String STOCK_GAINIAN_HQ = "https://sslapi.portal.example/stock/action/concept/queryConceptHQ.jspa?pn=1&ps=200&sort=todaypl&order=%s&vname=pl5Asc";
    /**
     * The %s becomes part of the file name conceptStock_<value>.js, and _ takes an integral value.
     */
    public static final String STOCK_GAINIAN_STOCKS = "https://sslapi.portal.example/stock/concept/conceptdetail/conceptStock_%s.js?_=%d";
    public static final String STOCK_GETHOLDER = "https://sslapi.portal.example/stock/action/rating/getHolder.jspa?code=%s&isJson=1";
    public static final String STOCK_HQ_SUMMARY = "https://sslapi.portal.example/itougu/sjhq/hq/summary";
    public static final String STOCK_INVEST_CALENDAR = "https://sslapi.portal.example/stock/action/getTzrlData.jspa?month=%s";
    public static final String STOCK_INVEST_MONTH = "https://sslapi.portal.example/stock/action/getTzrlMonthList.jspa?isJson=1";
    public static final String STOCK_IPOLIST = "https://sslapi.portal.example/stock/action/ipo/queryIpoListForPage.jspa?p=1&ps=100";
    public static final String STOCK_IPO_CALENDAR = "https://sslapi.portal.example/stock/action/ipo/getIPOCalendar.jspa?vname=resList";
    public static final String STOCK_IPO_STOCKINFO = "https://sslapi.portal.example/stock/action/ipo/IPOStockInfo.jspa?buycode=%s";
    public static final String STOCK_JRJ_COM_CN = "https://sslapi.portal.example/stock";
    public static final String STOCK_LHB_LIST = "https://sslapi.portal.example/stock/action/lhb/getStockDateList.jspa?vname=stockList";
    /**
     * Takes the path value as %s, then count and page as %d, in that order.
     */
    public static final String STOCK_NOTICE = "https://sslapi.portal.example/itougu/sjhq/info/noticelist/%s?count=%d&page=%d";
    public static final String STOCK_STOCKDETAIL = "https://sslapi.portal.example/stock/action/rating/getStockDetail.jspa?code=%s&isJson=1";
    public static final String UPDATE_HEAD = "http://i.portal.example/pass/saveHeadPicApp.jspa";
    public static final String UPFILE_JRJ_COM_CN = "http://upfile.portal.example";
    public static final String UPLOAD_IDENTITY_URL = "http://up3.portal.example/upload";
    public static final String UPLOAD_TOUGU_HEAD_URL = "http://up1.portal.example/upload";
    public static final String UPLOAD_URL = "http://upfile.portal.example/upload";
    public static final String USERAC = "https://mystock.portal.example/json/user/ac?userid=%s&source_type=0";
    public static final String USER_AGREEMENT = "https://app.portal.example/apptext.shtml";
    public static final String VAL_CODE_URL = "http://i.portal.example/register/service/create?v=%s";
    public static final String VIP_JRJ_COM_CN = "https://vip.portal.example";
    public static final String XGNEWS_JRJ_COM_CN = "https://xgnews.portal.example";
    /**
     * ZJ_FLASHDATA2_FLOWHISTORY and ZJ_FLASHDATA2_MINS_FLOW_JS both take one %s used as the .js
     * file name under their share/ directory.
     */
    public static final String ZJ_FLASHDATA2_FLOWHISTORY = "https://sslapi.portal.example/flashdata2/zj/flowhistory/share/%s.js";
    public static final String ZJ_FLASHDATA2_JRJ_COM_CN = "https://sslapi.portal.example/flashdata2/zj";
    public static final String ZJ_FLASHDATA2_MINS_FLOW_JS = "https://sslapi.portal.example/flashdata2/zj/today/mins_flow_js/share/%s.js";
    public static final String ZJ_HQQUERY_JRJ_COM_CN = "https://sslapi.portal.example/hqquery/zj";
    /**
     * ZJ_HQQUERY_LIUXIANG_0 and ZJ_HQQUERY_LIUXIANG_1 are identical except that _0 carries
     * order=desc and _1 has no order parameter.
     */
    public static final String ZJ_HQQUERY_LIUXIANG_0 = "https://sslapi.portal.example/hqquery/zj/szj.do?vname=ggzjlx&c=code,name,np,pl,zlin,zls&type=s&day=today&market=cn&page=1&size=5&order=desc&sort=zlin";
    public static final String ZJ_HQQUERY_LIUXIANG_1 = "https://sslapi.portal.example/hqquery/zj/szj.do?vname=ggzjlx&c=code,name,np,pl,zlin,zls&type=s&day=today&market=cn&page=1&size=5&sort=zlin";
    /**
     * The ids are inserted as one %s, so a caller joining several ids must build that single
     * string itself before formatting.
     */
    public static final String ZJ_HQQUERY_SZJ = "https://sslapi.portal.example/hqquery/zj/szj.do?c=l&ids=%s&tpl=json&otc=utf-8";
    public static final String _JRJ_COM_CN = "https://8.portal.example";
    public static final String _ZHINENGTOUGU = "https://8.portal.example/m/fintech/account/fintech_account.do";
    public static final String myStock_ListURL = "https://mapi.portal.exampleq_cdn/?%s";
    /**
     * This field is non-final and may be reassigned at runtime. The static final addresses built
     * from it below copy its value once during class initialization, so a later reassignment
     * reaches only code that reads this field directly. Because it is not a constant variable,
     * those derived strings are not inlined into other classes.
     */
    public static String MAPI_ITOUGU_JRJ_COM_CN = "http://mapi.itougu.portal.example";
    /**
     * WIN_JRJ_COM_CN holds identical text but is a separate field. ITOUGU_MY_MESSAGE and
     * ITOUGU_INVITE_CODE are derived from this field, not from WIN_JRJ_COM_CN.
     */
    public static String ITOUGU_JRJ_COM_CN = "http://itougu.portal.example";
    public static String SHARE_JRJ_URL = "http://m.itougu.portal.example/";
    /**
     * Base for the sign-in addresses below. It must stay declared before them, because static
     * initializers run in textual order and those concatenations read it at that point.
     */
    public static String SSO_JRJ_COM_CN = "https://sso.portal.example/sso";
    public static String WIN_JRJ_COM_CN = "http://itougu.portal.example" ;
    /**
     * COUNTER_NEWS_HOT at the end of the class is built from this base under the same one-time
     * initialization rule.
     */
    public static String COUNTER_JRJ_COM_CN = "http://counter.portal.example";

    /**
     * 获取最后一次回答
     */
    public static final String LAST_ANSWER   =  MAPI_ITOUGU_JRJ_COM_CN + "/wireless/ques/latestanswer/?ps=%s&d=%s";

    /**
     * 最新问
     */
    public static final String NEW_ASK = MAPI_ITOUGU_JRJ_COM_CN + "/wireless/ques/ltw?ps=%s&d=%s";

    /**
     * 答案详情
     * 获取问题的答案列表
     */
    public static final String ASK_DETAIL = MAPI_ITOUGU_JRJ_COM_CN + "/wireless/ques/answerdetail/";

    /**
     * 上传答复媒体文件
     */
    public static final String ANSWER_MEDIA = MAPI_ITOUGU_JRJ_COM_CN + "/uploads/up.jspa";

    /**
     * 答案列表
     */
    public static final String USER_ANSWER = MAPI_ITOUGU_JRJ_COM_CN + "/wireless/ques/advice/%s/%d?ps=%d&d=%s&aid=%d";

    /**
     * 获取用户认证信息
     */
    public static final String USER_IDENTIFY = MAPI_ITOUGU_JRJ_COM_CN + "/wireless/account/userIdentifyInfo/%s";

    /**
     * 注册回调接口
     */
    public static final String REGIST_CALLBACK = MAPI_ITOUGU_JRJ_COM_CN + "/wireless/account/sendRegister/%s?qdCode=%s ";

    /**
     * 意见咨询
     */
    public static final String OPINION_CONSULTING = MAPI_ITOUGU_JRJ_COM_CN + "/wireless/ques/ask";

    /**
     * 判断还是否可以提问
     */
    public static final String OPINION_CONSULTING_TIMES = MAPI_ITOUGU_JRJ_COM_CN + "/wireless/ques/ableAsk/%s";


    /**
     * 答复详情
     */
    public static final String MAPI_ITOUGU_ANSWER_DETAIL = MAPI_ITOUGU_JRJ_COM_CN + "/wireless/ques/answerDetail/%s";


    /**
     * 意见咨询 股票咨询数
     */
    public static final String MAPI_ITOUGU_CONSULT_COUNT = MAPI_ITOUGU_JRJ_COM_CN + "/wireless/ques/askStockForRiseLow.jspa?stockCodes=%s";


    /**
     * 意见咨询，热门股票
     */
    public static final String MAPI_ITOUGU_ASKSTOCKFORHOT = MAPI_ITOUGU_JRJ_COM_CN + "/wireless/ques/askStockForHot.jspa";

    /**
     * 移动投顾中的答复
     */
    public static final String MAPP_QUES_JRJANSWERLIST = MAPI_ITOUGU_JRJ_COM_CN + "/wireless/ques/portalanswerlist.jspa?code=%s&from=%d&size=20";


    /**
     * 智能优选
     */
    public static final String MAPI_OPTIONALTRENDANALYSIS = MAPI_ITOUGU_JRJ_COM_CN + "/wireless/smartStock/optionalStock/optionalTrendAnalysis?start=%d&pageSize=%d";


    /**
     * 智能优选   个性化选股
     * */
    public static final String MAPI_OPTIONALLEANOPERATION = MAPI_ITOUGU_JRJ_COM_CN + "/wireless/smartStock/optionalStock/optionalLeanOperation?start=%d&pageSize=%d";

    /**
     * 我的消息
     */
    public static final String ITOUGU_MY_MESSAGE = ITOUGU_JRJ_COM_CN + "/wireless/news/%s/21?id=%s&ps=%s&d=%s";
// 邀请码接口
    public static final String ITOUGU_INVITE_CODE = ITOUGU_JRJ_COM_CN + "/invite/code.html";

    /**
     * 语音验证码
     */
    public static final String VOICE_CALL = SSO_JRJ_COM_CN + "/passport/sendVoiceCode.jsp";
    /**
     * 验证 手机号是否已经注册
     */
    public static final String CHECK_PHONE = SSO_JRJ_COM_CN + "/passport/mobileExist.jsp";
    /**
     * 获取短信验证码
     */
    public static final String GET_VCODE = SSO_JRJ_COM_CN + "/passport/sendVerifyCode.jsp";
    /**
     * 验证短信验证码
     */
    public static final String VERIFY_VCODE = SSO_JRJ_COM_CN + "/passport/verifyCode.jsp";
    /**
     * 用于验证码登录注册，更新手机号
     */
    public static final String RIGIST = SSO_JRJ_COM_CN + "/passport/updatePassportMobile.jsp";
    /**
     * 注册并且登录
     */
    public static final String RIGIST_AND_LOGIN = SSO_JRJ_COM_CN + "/passport/addUserPassportApp.jsp";

    /**
     * 登陆
     */
    public static final String LOGIN = SSO_JRJ_COM_CN + "/passport/appLoginReturnAccessToken.jsp";

    /**
     * 获取访问令牌
     */
    public static final String GET_ACCESS_TOKEN = SSO_JRJ_COM_CN + "/passport/getAccessToken.jsp";

    /**
     * 新用户绑定手机号码
     */
    public static final String BIND_MOBILE = SSO_JRJ_COM_CN + "/passport/completePassportInfoApp.jsp";

    /**
     * 清除该手机号的数据
     */
    public static final String CLEAN_DATA_URL = SSO_JRJ_COM_CN + "/tool/clearMobile.jsp?mobile=%s";
    /**
     * 第三方登录
     */
    public static final String WX_LOGIN_URL = SSO_JRJ_COM_CN + "/passport/thirdLoginApp.jsp";
    /**
     * 新的登录接口
     */
    public static final String NEW_LOGIN_URL = SSO_JRJ_COM_CN + "/passport/appLoginReturnAccessTokenV2.jsp";

    /**
     * 获取用户推送业务部门
     */
    public static final String GET_USER_PUSH_BIZDEPL = SSO_JRJ_COM_CN + "/passport/getUserPushBizDept";
    /**
     * 修改用户推送业务部门
     */
    public static final String UPDATE_USER_PUSH_BIZDEPL = SSO_JRJ_COM_CN + "/passport/updatePushDept";

    /**
     * These five fields concatenate the compile-time constant XGNEWS_JRJ_COM_CN, so their initial
     * values are fixed at compile time. Being non-final, they can still be reassigned later.
     */
    public static String JRJ_REGIST_OPENAPP = XGNEWS_JRJ_COM_CN + "/xinge/openApp.jspa";
    public static String JRJ_REGIST_LOGIN = XGNEWS_JRJ_COM_CN + "/xinge/login.jspa";
    public static String JRJ_REGIST_LOGINOUT = XGNEWS_JRJ_COM_CN + "/xinge/logout.jspa";
    public static String JRJ_REGIST_SWITCHLIST = XGNEWS_JRJ_COM_CN + "/xinge/switchList.jspa";
    public static String JRJ_REGIST_SWITCHMODIFY = XGNEWS_JRJ_COM_CN + "/xinge/switchModify.jspa";

    /**
     * 主站
     */
    public static String WWW_JRJ_COM_CN = "https://www.portal.example/";

    /**
     * Plain http host with a trailing slash, distinct from STOCK_JRJ_COM_CN, which is https and
     * has a path but no trailing slash.
     */
    public static String ORIGINAL_STOCK_JRJ_COM_CN = "http://stock.portal.example/";//不带s
    /**
     * 热门新闻计数
     */
    public static final String COUNTER_NEWS_HOT = COUNTER_JRJ_COM_CN + "/new/hot/counter?app=30&key=%s";
}
