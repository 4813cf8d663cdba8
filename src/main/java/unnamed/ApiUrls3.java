/*
 * Constant URL templates, each built once from one host constant; callers fill the placeholders
 * and send the result. The paths fall into groups: questions and answers, private messages and
 * message groups, signed users and fans, and the adviser home, portfolio positions, wallet and
 * certification.
 */
package unnamed;

/**
 * 投顾问答、关注、私信群组等接口. The host is ApiEndpoints' itougu host; the request layer puts
 * the configured host in its place (Request.resolveHost). Every placeholder is %s, filled by
 * String.format in the order written.
 */
public class ApiUrls3 {
    /**
     * Every template below is concatenated with this host when the class is initialised.
     */
    private static final String HOST = ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN;

    /** 关注: 被关注者id, 自己的userId, 类型(1) */
    public static final String ATTENTION = HOST + "/wireless/attention/add/%s?userId=%s&type=%s";
    /** 投顾回答过的问题: adviserId, 页码, ps, 方向, aid 游标 */
    public static final String USER_ANSWER = HOST + "/wireless/ques/advice/%s/%s?ps=%s&d=%s&aid=%s";
    /** 投顾已回答(擅长): adviserId, 页码, ps, 方向, aid 游标 */
    public static final String ANSWERDED_ADIVISTER = HOST + "/wireless/ques/answered/%s/%s?ps=%s&d=%s&aid=%s";
    /** 回答详情: askId, userId */
    public static final String ADVISER_ANSWER_DETAIL = HOST + "/wireless/ques/answerDetail/%s?userId=%s";
    /** 回答的广告位: adver */
    public static final String ADVISER_ANSWER_ADVER = HOST + "/wireless/ques/adver/%s";

    /** 私信消息: 键名(conversationId/userId), 值, 游标名(maxId/minId), 游标, ps */
    public static final String GET_MESSAGE_LIST = HOST + "/wireless/message/list?%s=%s&%s=%s&ps=%s";
    /** 群组列表: 是否含成员(true/false) */
    public static final String GET_GROUP_LIST = HOST + "/wireless/message/group/list?withUser=%s";
    /** 群组成员: groupId, ps */
    public static final String GET_GROUP_USER_LIST = HOST + "/wireless/message/group/users/%s?ps=%s";
    /** 建群 (post passportId, data) */
    public static final String CREATE_MESSAGE_GROUP = HOST + "/wireless/message/group/create";
    /** 改群 (post passportId, data) */
    public static final String MODIFY_MESSAGE_GROUP = HOST + "/wireless/message/group/modify";
    /** 删群: groupId */
    public static final String DELETE_MESSAGE_GROUP = HOST + "/wireless/message/group/delete/%s";

    /** 签约用户: userId, 页id, 方向, ps */
    public static final String SIGNERLISTURL = HOST + "/wireless/sign/signerList/%s?id=%s&d=%s&ps=%s";
    /** 未签约粉丝: userId, 页id, 方向, ps */
    public static final String FUNSNOSIGNLISTURL = HOST + "/wireless/sign/fansNoSignList/%s?id=%s&d=%s&ps=%s";

    /** 投顾主页: 投顾userId, 自己的userId */
    public static final String INVESTERHOMENEW = HOST + "/wireless/adviser/home/%s?userId=%s";
    /** 组合持仓: 组合id */
    public static final String INVESTGROUPLISTPOSITION_NEW = HOST + "/wireless/portfolio/v2/positions/%s";
    /** 钱包: userId */
    public static final String GET_ACCOUNT_WALLET = HOST + "/wireless/account/wallet/%s";
    /** 投顾认证信息: userId */
    public static final String AdvisorCertification = HOST + "/wireless/account/advisorCertification/%s";
}
