/*
 * Holds URL strings for the portfolio, income, coupon, wealth-product and tips screens, each built
 * once when the class loads by joining a base host, a path and optional query text. Most of them
 * use HOST plus "/wireless/portfolio/" plus VERSION, so changing VERSION moves all those endpoints
 * together. VERSION and HOST are declared before the constants that join them. Placeholders are
 * java.util.Formatter specifiers that are filled in order by String.format: %s accepts any value,
 * while %d needs an integral argument such as int or long. A few constants are bare paths with no
 * host, so callers must join them to a base first.
 */
package unnamed;

/**
 * 我的投顾相关接口
 */
public class ItouguUrls {
    /****************************************************我的界面******************************************************/
    public static final String VERSION = "v2";
    /*投顾，理财计划*/
    public static final String HOST = ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN;

    /*我创建的投顾*/
    public static final String MY_CREAT_PORTFOLIO = HOST + "/wireless/portfolio/" + VERSION + "/mylist";//已入驻
    /*其他用户的投顾*/
    /**
     * userId, passportId
     */
    public static final String OTHER_USER_PORTFOLIO = HOST + "/wireless/portfolio/" + VERSION + "/otherslist?userId=%s";
    /*我收藏的投顾*/
    public static final String MY_COLLECTED_PORTFOLIO = HOST + "/wireless/portfolio/" + VERSION + "/myfollow/%s";

    /*获取投顾详情*/
    public static final String MY_COLLECTED_PORTFOLIO_DETAIL = HOST + "/wireless/portfolio/" + VERSION + "/details/%d";

    /**
     * type=1,7,14,month
     * 我的投顾详情(图标)
     */
    public static final String MY_ORTFOLIO_YIELD = HOST + "/wireless/portfolio/" + VERSION + "/yield/%d?type=%s";

    //添加——v2
    public static final String ADD_PORTFOLIO = HOST + "/wireless/portfolio/" + VERSION + "/add";
    /*修改*/
    public static final String MODIFY_PORTFOLIO = HOST + "/wireless/portfolio/" + VERSION + "/modify/%d";
    /*删除*/
    public static final String DELETE_PORTFOLIO = HOST + "/wireless/portfolio/" + VERSION + "/del/%d";
    /*查看*/
    public static final String VIEW_PORTFOLIO = HOST + "/wireless/portfolio/" + VERSION + "/view/%d";

    /*我的投顾详情(持仓)*/
    public static final String HOLDING_PORTFOLIO = HOST + "/wireless/portfolio/" + VERSION + "/trade/positions/list?pid=%s";
    /*投顾下单*/
    public static final String TRADE_PORTFOLIO = HOST + "/wireless/portfolio/" + VERSION + "/trade/commissions";
    /*获取可买数量等信息*/
    public static final String TRADE_INFO_PORTFOLIO = HOST + "/wireless/portfolio/" + VERSION + "/trade/commissions/restraint";
    /*可撤单*/
    public static final String TRADE_CANCANCEL_PORTFOLIO = HOST + "/wireless/portfolio/" + VERSION + "/trade/commissions/canCancel";
    /*撤单*/
    public static final String TRADE_CANCEL_PORTFOLIO = HOST + "/wireless/portfolio/" + VERSION + "/trade/commissions/cancel";
    /*委托单列表 (用于获取挂单时的vtaid)获取投顾单抄*/
    public static final String TRADE_ORDER_LIST_PORTFOLIO = HOST + "/wireless/portfolio/" + VERSION + "/trade/commissions/list";
    /*修改投顾单抄 （上一个出错时，进行修改）*/
    public static final String TRADE_REASON_UPDATE_PORTFOLIO = HOST + "/wireless/portfolio/" + VERSION + "/trade/traderlog/update";

    //关注投顾
    public static final String MY_COLLECTED_DO = HOST + "/wireless/portfolio/" + VERSION + "/myfollow/add/%d";
    //取消关注投顾
    public static final String MY_COLLECTED_CANCEL = HOST + "/wireless/portfolio/" + VERSION + "/myfollow/delete/%d";

    //免费订阅投顾

    /**
     * orderType //七天还是30天
     * pid // 投顾ID
     * buyUserId // 投顾用户ID
     */
    public static final String MY_FREE_SUBSCRIBE = ApiEndpoints.ITOUGU_JRJ_COM_CN + "/order/signorderZero.jspa?orderType=%d&pid=%d&buyUserId=%s";


    //投顾详情
    public static final String COLLECTIONPORTFOLIO = HOST + "/wireless/portfolio/" + VERSION + "/myfollow/%d?pn=%d&ps=%d";
    //投顾已成交详情列表
    public static final String CONCLUDES_PORTFOLIO = HOST + "/wireless/portfolio/" + VERSION + "/trade/concludes/list?pid=%d&pn=%d&ps=%d";
    //批量删除收藏投顾
    public static final String MY_COLLECTED_DEL_PORTFOLIO = HOST + "/wireless/portfolio/" + VERSION + "/myfollow/delete/%s";
    //批量推相投顾
    public static final String MY_SUBSCRIBE_DEL_PORTFOLIO = HOST + "/wireless/portfolio/" + VERSION + "/unsubscribe/%s";

    /**
     * The two %d fill pn and then ps, so String.format(MY_PORTFOLIO_SUBSCRIBE_HISTORY, 1, 20) ends
     * in "/myorderhis?pn=1&ps=20".
     */
    public static final String MY_PORTFOLIO_SUBSCRIBE_HISTORY = HOST + "/wireless/portfolio/" + VERSION + "/myorderhis?pn=%d&ps=%d";

    /*----我的收入---*/
    public static final String INCOME_HOST = ApiEndpoints.ITOUGU_JRJ_COM_CN;
    //我的收入列表
    public static final String INCOME_URL = INCOME_HOST + "/account/income/m/myincome.jspa";

    /**
     * Has no placeholders, so it is used as-is without formatting.
     */
    public static final String INCOME_HELP_URL = INCOME_HOST + "/app/help/help.html";
    /*----消耗记录---*/
    /*----优惠券---*/
    public static final String CONSUMPTION_HOST = ApiEndpoints.ITOUGU_JRJ_COM_CN;
    //投顾消耗记录
    public static final String CONSUMPTION_RECORD = CONSUMPTION_HOST + "/order/consumelist.jspa";
    /*优惠券*/
    public static final String YOUHUIQUAN_HOST = ApiEndpoints.ITOUGU_JRJ_COM_CN;
    /**
     * INCOME_HOST, CONSUMPTION_HOST and YOUHUIQUAN_HOST are each assigned the same ApiEndpoints
     * value, but they are separate fields, so editing one leaves the URLs built on the others
     * unchanged.
     */
    public static final String YOUHUIQUAN_URL = YOUHUIQUAN_HOST + "/coupon/myCouponAppList.jspa";

    /*----投顾活期宝---*/


    /*------------------------------买什么***-----------------------------*/

    public static final String LICAI_HOST = "https://licai.example";

    /**
     * Has a fixed path under LICAI_HOST and no query, so it opens directly.
     */
    public static final String LICAI_YINGHUOQI = LICAI_HOST + "/m/fund/yhqindex.html";

    /**
     * Ends in "/", so a caller appends a page name straight after it.
     */
    public static final String LICAI_ZT = LICAI_HOST + "/m/zt/";
    /*----行情与交易---*/
    //基金排行
    public static final String LICAI_JJPH = LICAI_HOST + "/m/fund/fundrank.html";

    /**
     * Is a relative path with no host, so it only works once a caller prefixes a base such as
     * LICAI_HOST.
     */
    public static final String LICAI_GO_TO_NATIVE_APP = "/m/app.html";

    /**
     * Is likewise relative and needs a base joined in front.
     */
    public static final String LICAI_GO_TO_BUG = "/m/app/_app.html";

    //用于app网关,通过token登录
    public static final String LICAI_GATEWAY = LICAI_HOST + "/m/app/gateway.html";

    /**
     * 用于app网关
     * 参数依次为 token, userId, 需要跳转到哪里去的url
     */
    public static final String LICAI_GATEWAY_REQUEST = LICAI_GATEWAY + "?token=%s&userid=%s&url=%s";

    /**
     * Is a relative path with no host.
     */
    public static final String LICAI_FAIL = "/m/app/logfail.jsp";

    /**
     * 投顾专区买什产品的购买网关
     */
    public static final String LICAI_YINGLIBAO = LICAI_HOST + "/m/app?ylbcode=23C5485G6";

    //不加state参这个接口是跳到产品列表 加了直接跳购买页  包括跳下一页的详情页
    public static final String LICAI_BUY_1 = "/m/trade/cq1.html";
    /**
     * Is relative in the same way as LICAI_BUY_1 and needs a host prefixed.
     */
    public static final String LICAI_BUY_2 = "/m/trade/jjgm1.html";

    //买什么  理财计划
    public static final String BUYWHAT_LICAI = LICAI_HOST + "/mrest/aitougu/licai/home";

    //基金详情
    public static final String LICAI_BUY_DETAIL = "m/fund/yzsdetail.html";

    /**
     * Is a complete URL with fixed query parameters that does not depend on LICAI_HOST or HOST.
     */
    public static final String MY_OPENACCOUNT = "https://broker.example/openaccount.html?aid=9&ad0=no&nohead=1";


    /*----我的宝险和绩效认证---*/
    public static final String MY_BAOXIAN = "https://insurance.example/yi/?tgqdcode=8Z2Y26TTN&entcode=65TSTXMJ";
    /**
     * Takes three arguments: userId and username as %s, then _t as %d, for example
     * String.format(MY_LEVEL2, "u1", "n", 123L). Values are inserted as given, so any URL escaping
     * has to happen before formatting.
     */
    public static final String MY_LEVEL2 = "https://level2.example/index.html?userId=%s&username=%s&_t=%d";

    /*我的红包*/
    public static final String MY_HONGBAO = "http://rewards.example/match/v7/h5/myRedList.jspa";
    /*我的投顾权益*/
    public static final String MY_JYQUAN = "https://static.example/zqt-m/tradequan/waiting.html";

    /*我的智能账户入口*/
    public static final String MY_ZHINENG = "https://licai.example/m/fintech/account/fintech_account.do";



    /*---------------------------------买什么----------------------------*/
    public static final String BUYWHAT_GUPIAO = HOST + "/wireless/portfolio/" + VERSION + "/recenttrading?type=1&pn=%d&ps=%d";
    /**
     * Has no placeholders even though it sits under the versioned portfolio path.
     */
    public static final String BUYWHAT_BROAD = HOST + "/wireless/portfolio/" + VERSION + "/adpics.jspa";
    /**
     * All three placeholders are %d, so passing a String for type makes String.format throw
     * IllegalFormatConversionException.
     */
    public static final String BUYWHAT_RANK = HOST + "/wireless/portfolio/" + VERSION + "/ranklist?type=%d&pn=%d&ps=%d";

    /**
     * 投顾内参
     */

    public static final String MYNEICAN = HOST + "/wireless/tips/usrmytips?passportId=%s&ps=%d";
    /**
     * Takes a path segment and passportId as %s, then ps as %d, in that order.
     */
    public static final String TOUGUNEICAN = HOST + "/wireless/tips/tgtips/%s?passportId=%s&ps=%d";
    /**
     * Ends in "/", so the caller appends the remaining path.
     */
    public static final String NEICANDISCOUNT = HOST + "/wireless/tips/discount/";
    /**
     * The first %s is a path segment directly under /wireless/tips/, ahead of the query.
     */
    public static final String XIANGNEICAN = HOST + "/wireless/tips/%s?passportId=%s&ps=%d";
    /**
     * Matches XIANGNEICAN plus a trailing hid, so it needs four arguments instead of three.
     */
    public static final String XIANGNEICANLONG = HOST + "/wireless/tips/%s?passportId=%s&ps=%d&hid=%s";
    /**
     * Already ends in "?", so the caller appends bare key=value pairs without adding another "?".
     */
    public static final String XIANGNEICANINTERFACE = HOST + "/wireless/tips/%s?";


    /**
     * 优惠券
     */

    //可用优惠券列表
    public static final String COUPONS_LIST = HOST + "/wireless/coupon/couponList/%s?us=%d&pageId=%d&d=%s&ps=%d"; //////{state},{usercode}
    //可用优惠券数量
    public static final String COUPONS_COUNT = HOST + "/wireless/coupon/couponCount/%s?us=%d"; ///////{state},{usercode}
    //只有指定服务可用
    public static final String COUPONS_SERVICE = HOST + "/wireless/coupon/couponLimit/%d?uc=%d&pageId=%d&d=%s&ps=%d"; //////{pId}?{usercode}
    //添加优惠券
    public static final String COUPONS_ADD = HOST + "/wireless/coupon/checkCouponCode/%s";
    //优惠券使用说明
    public static final String COUPONS_SERVICE_INTRODUCTION = ApiEndpoints.ITOUGU_JRJ_COM_CN + "/coupon/appCouponHelp.jspa";

    /**
     * Skips VERSION, so a change to VERSION does not move this path or the agency lists below it;
     * type, pn and ps are all %d.
     */
    public static final String MASTERS_GAGE_RANKLIST = HOST + "/wireless/portfolio/masters/ranklist?type=%d&pn=%d&ps=%d";//------{type}
    //全部机构列表
    public static final String MASTER_GAME_AGENCY_RANKLIST = HOST + "/wireless/portfolio/masters/agency/ranklist?type=%d&pn=%d&ps=%d";//--------{type}/pn/ps
    /**
     * code is %s and pn and ps are %d, so the arguments are one value followed by two integers.
     */
    public static final String MASTER_GAGE_AGENCY_INNERLIST = HOST + "/wireless/portfolio/masters/agency/innerlist?code=%s&pn=%d&ps=%d";//--------{code}

}
