/*
 * Holds search URL templates that callers fill with String.format.
 */
package unnamed;

/**
 * 搜索接口
 */
public class SearchUrls {
    /**
     * Ends in "?type=", so each constant built on it starts with its type value; CONTENT_LIST
     * becomes "...?type=view&keyword=...".
     */
    public static final String HOST = ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN + "/wireless/search/?type=";

    public static final String CONTENT_LIST = HOST + "view&keyword=%s&from=%d&size=%d&drirection=%s";
    /**
     * Leaves the type as its first %s, so it takes five arguments.
     */
    public static final String CONGENIAL_LIST = ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN + "/wireless/search/?type=%s&keyword=%s&from=%d&size=%d&drirection=%s";

    /**
     * 问答 接口
     */
    public static final String QUESSTION_ANSWER_LIST = HOST + "ask&keyword=%s&from=%d&size=%d&drirection=%s";

    //搜索联想
    public static final String SEARCH_COUNTER = ApiEndpoints.COUNTER_JRJ_COM_CN + "/new/hot/counter?app=30&key=%s&from=%s";
    //智能搜索接口
    public static final String SEARCH = ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN + "/wireless/itgsearch/content.jspa";

}
