/*
 * Collects URL templates for the live-room endpoints, all prefixed with the shared host. Most are
 * meant for String.format, and their %s and %d placeholders must be filled in the order they
 * appear in the string. Some end in a slash or carry no placeholder, so parameters are sent
 * another way.
 */
package unnamed;

public class LiveUrls {
    public static final String HOST = ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN;

    /**
     * String.format fills two integers here, first the pz segment, then the p segment, for example
     * 20 and 1 giving "/pz/20/p/1/".
     */
    public static final String LIVE_LIST = HOST + "/live/index.php/Mobile/roomList/pz/%d/p/%d/";

    //直播观点列表
    public static final String OPINION_LIST = HOST + "/live/index.php/Mobile/viewpointForPhone/?rid=%s&type=%s&answer_type=1&order=%s&lid=%d&num=%s";
    /**
     * This template has no placeholders, so any query values are added by the caller.
     */
    public static final String Live_List_FOR_OLD = HOST + "/wireless/xlive/queryViewAndTalkForOld/";
    /**
     * Resolves to the same URL as LIVE_IDEAS_POLL, so either constant reaches one endpoint.
     */
    public static final String Live_LIST_FOR_NEW = HOST + "/xlive_poll/queryViewAndTalkForNew/";
    public static final String LIVE_IDEAS_POLL = HOST + "/xlive_poll/queryViewAndTalkForNew/";

    //交流列表
    public static final String EXCHANGE_LIST = HOST + "/live/index.php/mobile/talkListForPhone?rid=%s&num=%s&lid=%d&type=%s&order=%s";

    public static final String POST_REPLY = HOST + "/live/index.php/mobile/addTalk";

    /**
     * Takes rid as a string and lid as an integer, in that order.
     */
    public static final String OPINION_NEW_COUNT = HOST + "/live/index.php/Mobile/getNewAnswerCount/rid/%s/lid/%d";

    public static final String OPEN_LIVE = HOST + "/live/index.php/mobile/openStudio";

    public static final String POST_LIVE_OPINION = HOST + "/live/index.php/mobile/addAnswer";

    public static final String SEND_LIVE_IDEA = HOST + "/wireless/xlive/addViewAndTalk/";

    public static final String GET_OPENLIVE_TYPE = HOST + "/live/index.php/Mobile/getCategory";

    /**
     * "_rid" is a literal token, not a format placeholder, so it must be replaced by string
     * substitution; String.format leaves it unchanged.
     */
    public static final String GET_LIVE_ROOM_INFO = HOST + "/wireless/xlive/getStudioInfo?rid=_rid";

    public static final String LIVE_ADD_IDEA_TO_TOP = HOST + "/wireless/xlive/top/addTop/";

    public static final String LIVE_CANCEL_TOP_IDEA = HOST + "/wireless/xlive/top/cancelTop/";

    public static final String LIVE_LIKE_ROOM = HOST + "/wireless/xlive/likes/addLikes/";

    public static final String LIVE_CANCEL_ROOM = HOST + "/wireless/xlive/likes/cancelLikes/";

    /**
     * Differs from LIVE_LIKES_NUM only by lacking the /wireless path segment, so the two constants
     * point at different paths.
     */
    public static final String LIVE_GET_LIKES_NUM = HOST + "/xlive/likes/getLikes/";

    public static final String DELETE_LIVE_ITEM = HOST +"/wireless/xlive/delViewAndTalk/";

    public static final String LIVE_LIKES_NUM = HOST + "/wireless/xlive/likes/getLikes/";

    //预约
    public static final String LIVE_ROOM_NOTIFY = HOST + "/live/index.php/mobile/registerNotify?rid=%s&userid=%s&notify=%d";

    //预约 info
    public static final String LIVE_ROOM_NOTIFY_INFO = HOST + "/live/index.php/mobile/getNotifyRegister?rid=%s&userid=%s";

    // 历史直播列表
    public static final String LIVE_ROOM_HISTORY_LIST = HOST + "/live/index.php/mobile/getHistoryListForMobile?rid=%s&limit=%d";

    // 历史直播内容
    public static final String LIVE_ROOM_HISTORY_CONTENT = HOST + "/live/index.php/mobile/getHistoryData?rid=%s&time=%s";

    // 历史直播内容_信息流 字段名
    public static final String LIVE_ROOM_HISTORY_CONTENT_TIME_TALK = "live_room_history_content_time_talk";

    // 历史直播内容_直播观点 字段名
    public static final String LIVE_ROOM_HISTORY_CONTENT_TIME_VIEW = "live_room_history_content_time_view";

    // 直播室390
    public static final String LIVE_ROOM_390 = HOST + "/wireless/xlive/queryVideoPullUrl?rid=%s";

}
