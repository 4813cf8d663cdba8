/*
 * Holds shared string keys, paging values and numeric type and state codes, plus two lookups that
 * turn a code into a Chinese display label. getChannelNameByType matches a string channel code and
 * falls back to a default label. getBizNameByType matches the 1 to 7 business codes declared here
 * and yields an empty string for anything else. Several groups reuse the same small integers, so a
 * value only has meaning inside the group it came from.
 */
package unnamed;

public class AppConstants2 {

    /**
     * Each key's literal text must match on the side that writes it and the side that reads it.
     * Renaming a constant is harmless, but changing its string value is not.
     */
    public static final String INTENT_KEY_STOCK_MARKET = "stockMarket";
    public static final String INTENT_KEY_STOCK_CODE = "stockCode";
    public static final String INTENT_KEY_STOCK_NAME = "stockName";
    public static final String INTENT_KEY_STOCK_TYPE = "stockType";
    public static final String INTENT_KEY_TABINDEX = "tableindex";
    public static final String INTENT_KEY_TITLE ="title";
    public static final String INTENT_KEY_OBJECT="DATA";
    public static final String INTENT_KEY_BUNDLE="BUNDLE";
    public static final String INTENT_KEY_STRATEGY_ID ="strategyId";
    public static final String INTENT_KEY_GOURP_ID ="groupid";
    public static final String INTENT_KEY_URL ="url";
    public static final String INTENT_KEY_KEYWORD="KEYWORD";
    public static final String INTENT_KEY_LIVE_ROOM_ID ="INTENT_KEY_LIVE_ROOM_ID";
    public static final String INTENT_KEY_RIGHT_TYPE="INTENT_KEY_RIGHT_TYPE";
    public static final String INTENT_KEY_USERNAME="username";
    public static final String INTENT_KEY_USERID="userid";
    public static final String APPPARAM="JRJ";
    public static final String BIZ_SOURCE="JRJ_APP_android";
    public static final String INTENT_KEY_SHOWTITLE="INTENT_KEY_SHOWTITLE";

    public static final String GROUP_STATE = "GROUP_STATE";
    public static final String GROUP_TYPE = "GROUP_TYPE";
    public static final String AD_PATH = "new_jrj/jrj/splash";

    public static final int INVESTER_GROUP_TABINDEX = 4;
    /**
     * Paging is one-based: START_PAGE is 1 rather than 0, and each page holds PAGESIZE, 20, items.
     */
    public static final int PAGESIZE=20;
    public static final int START_PAGE=1;
    public static final String DEFAULT_ENCODING = "UTF-8";

    public static final String STOCK_TRACE = "stock_trace";
    /**
     * These three codes and GUAN_DIAN, ZHUAN_TI, GE_GU and JIAN_GU below form one id set numbered
     * 1 to 7, which getBizNameByType switches on. The values must stay distinct, since duplicate
     * case labels do not compile.
     */
    public static final int ZHI_BO = 2;
    public static final int ZI_XUN = 4;
    public static final int ZU_HE = 3;

    public static final String INTENT_KEY_MAIN_GUID="INTENT_KEY_MAIN_GUID";
    public static final int MOBILE_LENGTH=11;
    public static final String INTENT_KEY_OPERATE_TYPE="INTENT_KEY_OPERATE_TYPE";
    /**
     * Operation codes run 0 to 3 with VIEW as 0, so an int field that was never assigned reads as
     * VIEW.
     */
    public static final int VIEW=0;
    public static final int NEW=1;
    public static final int EDIT=2;
    public static final int DELETE=3;

    public static final String GUID_DAKA_SHARED_NAME = "guide_daka";
    public static final String GUID_SHARED_NAME = "guide";

    public static final int GUAN_DIAN = 1;//观点
    public static final int ZHUAN_TI = 5;//专题
    public static final int GE_GU = 6;//个股
    public static final int JIAN_GU = 7;//鉴股

    /**
     * The followed state is 4, not 1, so compare against these constants instead of treating the
     * value as a boolean.
     */
    public static final int STATE_ATTENTIONED=4;//已关注
    public static final int STATE_UNATTENTIONED=0;//未关注


    /**
     * 社区筛选所对应的参数 0--全部 1--专家 2--我的关注
     * */
    public static final int COMMUNICATION_TYPE_ALL = 0;
    public static final int COMMUNICATION_TYPE_ADVISER = 1;
    public static final int COMMUNICATION_TYPE_MY = 2;
    /**
     * COMMUNICATION_MAIN and COMMUNICATION_REPLY reuse the values 1 and 2 from the filter codes
     * above. The two pairs belong to different fields and must not be compared with each other.
     */
    public static final int COMMUNICATION_MAIN = 1;
    public static final int COMMUNICATION_REPLY = 2;

    /**
     * The one-letter type codes and the two-letter alarm codes below name the same four kinds.
     * Market types come both bare and with a cn. prefix, so a lookup must use the form its source
     * produced.
     */
    public static final String KEYWORD_TYPE_STOCK = "s";
    public static final String KEYWORD_TYPE_FUND = "f";
    public static final String KEYWORD_TYPE_BOND = "b";
    public static final String KEYWORD_TYPE_INDEX = "i";
    public static final String KEYWORD_ALARM_TYPE_STOCK = "gp";
    public static final String KEYWORD_ALARM_TYPE_FUND = "jj";
    public static final String KEYWORD_ALARM_TYPE_INDEX = "zs";
    public static final String KEYWORD_ALARM_TYPE_BOND = "zq";
    public static final String KEYWORD_MARKETTYPE_SH = "sh";
    public static final String KEYWORD_MARKETTYPE_SZ= "sz";
    public static final String KEYWORD_MARKETTYPE_SH_CN = "cn.sh";
    public static final String KEYWORD_MARKETTYPE_SZ_CN = "cn.sz";

    /**
     * This set numbers MASTER_MATCH as 2, while the GROUP_TYPE_ set below puts MASTER_MATCH at 3,
     * so the two sets are not interchangeable.
     */
    public static final int GROUP_NONE = 0;
    public static final int GROUP_NORMAL = 1;
    public static final int GROUP_MASTER_MATCH = 2;

    //直播间类型
    public static final int GROUP_TYPE_NONE=0;
    public static final int GROUP_TYPE_NORMAL=1;//普通
    public static final int GROUP_TYPE_NEWINVESTER=2;//新手股民
    public static final int GROUP_TYPE_MASTERMATCH=3;//高手优配
    //直播间状态
    public static final int GROUP_STATE_NONE = 0;
    /**
     * State codes are not contiguous: 2 and 5 to 8 are unused. A range test such as state >=
     * GROUP_STATE_RUNNING therefore also matches 4, 9, 10 and 11.
     */
    public static final int GROUP_STATE_PRE_SALE = 1;                //预定状态
    public static final int GROUP_STATE_RUNNING = 3;                //开课状态
    public static final int GROUP_STATE_OVER = 4;                    //结课状态
    public static final int GROUP_STATE_MASTER_MATCH=9;//高手大赛 高手优配测试
    public static final int GROUP_STATE_MASTER_MATCH_WEEK=10;//高手大赛 高手优配实盘
    public static final int GROUP_STATE_SECOND_PERIOD = 11;     //二期状态

    //排行榜类型
    public static final int GROUP_RANK_TYPE_HIGH_PROFIT = 1;         //高收益榜
    public static final int GROUP_RANK_TYPE_STABLE_PROFIT = 2;      //稳健榜
    public static final int GROUP_RANK_TYPE_GROUP_SUCCESS_RATE = 3; //组内选股成功率排行榜
    public static final int GROUP_RANK_TYPE_SELECT_SUCCESS_RATE = 4; //选股成功率排行榜

    //收费类型
    public static final int GROUP_PRICE_TYPE_NONE=0;
    public static final int GROUP_PRICE_TYPE_FREE=1;

    //直播间推送状态
    public static final int GROUP_PUSH_STATE_RECEIVE=1;//接收推送
    public static final int GROUP_PUSH_STATE_CANCEL=2;//取消接收推送

    /**
     * Returns the label for an exact string match. Any unmatched code gets the default label, so
     * the result is never empty. A null type throws NullPointerException, because a switch on a
     * String calls hashCode on it. For example, "107" gives 期货, while "7" without its leading
     * zeros falls to the default.
     */
    public static String getChannelNameByType(String type) {
        String name = "";

        switch (type) {
            case "007":
                name = "外汇";
                break;

            case "107":
                name = "期货";
                break;

            case "118":
                name = "债券";
                break;

            case "104":
                name = "基金";
                break;

            case "113":
                name = "银行";
                break;

            case "115":
                name = "保险";
                break;

            case "503":
                name = "私募";
                break;

            case "106":
                name="商业";
                break;

            case "105":
                name="观点";
                break;

            case "508":
                name = "科技";
                break;

            case "103":
                name = "要闻";
                break;

            case "010":
                name = "股票";
                break;

            case "001":
                name="港股";
                break;

            case "102":
                name="美股";
                break;

            case "504":
                name="期指";
                break;

            case "603":
                name="券商";
                break;

            case "999":
                name="温度计";
                break;

            default:
                name = "头条";

        }
        return name;
    }


    /**
     * Matches the id against the code constants above. Ids outside 1 to 7, such as 0, leave the
     * initial empty string in place.
     */
    public static String getBizNameByType(int settingId){
        String bizName = "";
        switch (settingId){
            case AppConstants2.GUAN_DIAN:
                bizName = "观点";
                break;
            case AppConstants2.ZU_HE:
                bizName = "组合";
                break;
            case AppConstants2.ZHI_BO:
                bizName = "直播";
                break;
            case AppConstants2.ZI_XUN:
                bizName = "资讯";
                break;
            case AppConstants2.ZHUAN_TI:
                bizName = "专题";
                break;
            case AppConstants2.GE_GU:
                bizName = "个股";
                break;
            case AppConstants2.JIAN_GU:
                bizName = "鉴股";
                break;
        }
        return bizName;
    }
}
