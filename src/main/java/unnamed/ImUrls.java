/*
 * Builds the conversation-list URL by appending an active-type query to the shared host.
 */
package unnamed;

public class ImUrls {
    public static final String HOST = ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN;

    // 消息列表
    public static final String MSG_CONVERSATION_LIST = HOST + "/wireless/im/conversation/list?type=active";
}
