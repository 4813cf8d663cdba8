/*
 * Constant URL templates for the home page, the featured lists, advisers, questions, messages,
 * opinions, live rooms and orders, all built from one host. Two styles of filling are mixed. %s
 * templates go through String.format. Templates with _name tokens are filled with String.replace,
 * and some paths are extended by callers.
 */
package unnamed;

/**
 * 首页、观点、直播、问股、订单等接口. The host is ApiEndpoints' itougu host; the request layer
 * puts the configured host in its place (Request.resolveHost). %s placeholders are filled by
 * String.format in order; _name tokens are replaced by the callers with String.replace.
 */
public class ApiUrls4 {
    private static final String HOST = ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN;

    /**
     * Re-exported so callers of this class can reach it; it is not built from HOST.
     */
    public static final String USER_IDENTIFY = ApiEndpoints.USER_IDENTIFY;

    /** 首页 */
    public static final String NEWFIRST_PAGE = HOST + "/wireless/index/firstpage";
    /** 首页调仓动态: 页码 */
    public static final String NEWFIRST_PAGE_TRADE_DYNAMIC = HOST + "/wireless/index/tradeDynamic?pn=%s";

    /** 精选 */
    public static final String JingXuanAll = HOST + "/wireless/jingxuan/all";
    /**
     * No placeholders; the same holds for JingXuanHotLive.
     */
    public static final String JingXuanHotAskStock = HOST + "/wireless/jingxuan/hotAskStock";
    public static final String JingXuanHotLive = HOST + "/wireless/jingxuan/hotLive";
    /** 推荐投顾: 起始, ps */
    public static final String JingXuanRecommendTougu = HOST + "/wireless/jingxuan/recommendTougu?start=%s&ps=%s";

    /** 投顾排行, 调用方接 /类型/?pn=&ps=&userId=&d= */
    public static final String ADVISER_RANK = HOST + "/wireless/adviser/rank";
    /** 新入驻投顾, 调用方接 ?pn=&ps= */
    public static final String NEW_ADVISER = HOST + "/wireless/adviser/newlist";
    /**
     * A fixed path with no parameters.
     */
    public static final String HOT_ADVISER_RECOMMAND = HOST + "/wireless/adviser/hotRecommend";
    /** 投顾签约说明页 */
    public static final String GROUP_WHAT_SIGN_USER = HOST + "/wireless/h5/sign/intro.html";

    /** 问股: 最佳/最新回答, _page 为空(第一页)或 _页码 */
    public static final String ASK_ANSWER_BEST = HOST + "/wireless/ques/best_page";
    public static final String ASK_ANSWER_NEWEST = HOST + "/wireless/ques/newest_page";
    public static final String ASK_MAIN_ADVISER = HOST + "/wireless/ques/mainAdviser";

    /** 消息: _userid, _mtype, _id, _ps, _b(方向) */
    public static final String MESSAGE_LIST = HOST + "/wireless/news/list?userId=_userid&mtype=_mtype&id=_id&ps=_ps&d=_b";

    /** 观点列表 (_pointId, _pageSize, _direction 由列表页替换) */
    public static final String OPINION_ADVISER = HOST + "/wireless/view/adviser/_userid?id=_pointId&ps=_pageSize&d=_direction";
    public static final String OPINION_HOT_NEW = HOST + "/wireless/view/hot/_labelId?id=_pointId&ps=_pageSize&d=_direction";
    public static final String OPINION_HOT_LABEL_OPINION = HOST + "/wireless/view/label?label=_label&id=_pointId&ps=_pageSize&d=_direction";
    /**
     * Only the three paging tokens; no user id goes into this path.
     */
    public static final String MY_INVEST_GROUP_LIST = HOST + "/wireless/view/myGroup?id=_pointId&ps=_pageSize&d=_direction";
    /** 关注的观点: 类型, 游标id, ps */
    public static final String GUAN_ZHU = HOST + "/wireless/view/follow/%s?id=%s&ps=%s";
    /** 观点详情: 观点id */
    public static final String OPINION_DETAIL = HOST + "/wireless/view/detail/%s";
    /** 观点的热门标签: 观点id */
    public static final String OPINION_HOT_LABELS = HOST + "/wireless/view/labels/%s";
    /** 赞观点: 观点id, userId */
    public static final String OPINION_PRAISE2 = HOST + "/wireless/view/praise/%s?userId=%s";
    /** 观点阅读限制: 观点id, userId, 投顾id, 条数 */
    public static final String OPTION_LIMIT = HOST + "/wireless/view/limit/%s?userId=%s&tgId=%s&limit=%s";
    /** 观点基本信息: 观点id */
    public static final String OPTION_BASIC_INFO = HOST + "/wireless/view/basic/%s";
    /**
     * Fixed paths with no parameters; the same holds for the next two.
     */
    public static final String HOT_OPINION_LABLE = HOST + "/wireless/view/hotLabels";
    public static final String HOT_OPINION_CHIP_LIST = HOST + "/wireless/view/hotChips";
    public static final String JIANGU_TOPIC_LABLE = HOST + "/wireless/view/topicLabels";

    /** 直播 */
    public static final String HOT_LIVE_CHIP = HOST + "/wireless/xlive/hotChips";
    /** 最热直播: 偏移, ps, userId */
    public static final String HOTEST_LIVE = HOST + "/wireless/xlive/hotest?start=%s&ps=%s&userId=%s";
    /** 直播排行: 排行类型, 起始 */
    public static final String LIVE_LIST_DETAIL = HOST + "/wireless/xlive/rank/%s?start=%s";

    /** 下单: 订单类型, 产品id, 版本, app版本, 支付方式, 3D投顾, 价格 */
    public static final String ORDER = HOST + "/wireless/order/add?orderType=%s&productId=%s&version=%s&appver=%s&payType=%s&show3DTouGu=%s&price=%s";
    /** 长期内参下单: 同 ORDER, 加支付类型 */
    public static final String ORDER_LONGNEICAN = HOST + "/wireless/order/addLong?orderType=%s&productId=%s&version=%s&appver=%s&payType=%s&show3DTouGu=%s&price=%s&buyType=%s";
}
