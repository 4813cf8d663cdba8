/*
 * Holds the push-registration endpoint URLs as public static, non-final Strings, so callers read
 * them directly. The JRJ_ entries are built by appending paths to one private base host.
 * BasePushAgent chooses JRJ_REGIST_LOGIN or JRJ_REGIST_OPENAPP by login state and uses
 * JRJ_REGIST_LOGINOUT for unregistering. It also compares URLs with equals to tell a logout
 * request from a registration, so reassigning these fields changes that check.
 */
package unnamed;

/**
 * api地址
 * 
 */
public class ApiUrls2 {
    private static final String XGNEWS_JRJ_COM_CN = "https://pushnews.example";
    /** 设备唯一标识注册接口 */
    public static String REGISTDEVICE = "http://push.example/xinge/addDevice.jspa";
    /** 用户标识解绑接口 */
    public static String UNBINDUSERIDANDDEVICE = "http://push.example/xinge/unbindUser2Deveice.jspa";
    /** 用户标识绑定接口 */
    public static String BINDUSERIDANDDEVICE = "http://push.example/xinge/bindUser2Device.jspa";
    /** 客户端日志推送接口 */
    public static String LOG = "http://push.example/xinge/bindUser2Device.jspa";
    /** 获取消息类型列表接口 */
    public static String GETMESSAGETYPELIST = "http://push.example/xinge/subscribeMessage.jspa";
    /** 设置消息接口 */
    public static String SETMESSAGETYPE = "http://push.example/xinge/subscribeSwitch.jspa";


    /** 注册(强联网设备第一次开启应用注册(登录前)) */

    public static String JRJ_REGIST_OPENAPP = XGNEWS_JRJ_COM_CN + "/xinge/openApp.jspa";
    /** 注册(用户登录) */
    public static String JRJ_REGIST_LOGIN = XGNEWS_JRJ_COM_CN + "/xinge/login.jspa";
    /** 注册(用户退出登录/切换、注销) */
    public static String JRJ_REGIST_LOGINOUT = XGNEWS_JRJ_COM_CN + "/xinge/logout.jspa";
    /** 获取开关列表*/
    public static String JRJ_GET_SWITCHLIST = XGNEWS_JRJ_COM_CN + "/xinge/switchList.jspa";
    /** 修改开关列表*/
    public static String JRJ_MODIFY_SWITCHLIST = XGNEWS_JRJ_COM_CN + "/xinge/switchModify.jspa";

}
