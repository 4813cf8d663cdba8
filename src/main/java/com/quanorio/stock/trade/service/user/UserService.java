/*
 * Holds the request paths of the user service as string constants and declares no methods. All but
 * one are relative paths under /sapi/v2. JRJ_LOGIN is instead a full https URL on another host, so
 * it cannot be joined to a base address the way the relative paths can.
 */
package com.quanorio.stock.trade.service.user;

/**
 * Interface fields are implicitly public static final, so callers read each path as
 * UserService.LOGIN and so on without implementing the interface.
 */
public interface UserService {
    /**
     * 注册用户
     */
    String REGIST = "/sapi/v2/user/regist";

    /**
     * 校验验证码
     */
    String VALID_CODE = "/sapi/v2/user/valid/code";

    /**
     * 检查会话是否可用
     */
    String CHECK_SESSION = "/sapi/v2/user/check/session";

    /**
     * 获取图片验证码
     */
    String GET_IMG_V_CODE = "/sapi/v2/captcha/getImgcode";

    /**
     * 获取用户验证码
     */
    String GET_V_CODE = "/sapi/v2/user/get/code";

    /**
     * 登录
     */
    String LOGIN = "/sapi/v2/user/login";

    /**
     * 补全用户信息
     */
    String COMPLETE_USER_INFO = "/sapi/v2/user/full/userInfo";

    /**
     * 修改用户信息
     */
    String UPDATE_USERINFO = "/sapi/v2/user/update/userInfo";

    /**
     * 提交证件信息，设置身份信息
     */
    String UPDATE_REALNAME = "/sapi/v2/user/update/realname";

    /**
     * 用户状态查询接口
     */
    String JRJ_USER_STATUS = "/sapi/v2/jrjsso/getstatus";

    /**
     * 查询用户开户状态信息
     */
    String JRJ_USER_OPEN_STATE = "/sapi/v2/account/broker/getOpStaus";

    /**
     * 用户开户判断
     */
    String JRJ_USER_OPEN = "/sapi/v2/account/broker/open/common";

    /**
     * 单点登录接口
     */
    String JRJ_LOGIN = "https://mapi.example/sso/sso/m/login.jsp";

    /**
     * 获取验证码信息
     */
    String FP_GET_V_CODE = "/sapi/v2/user/findpwd/getcode";

    /**
     * 验证验证码信息
     */
    String FP_VALID_CODE = "/sapi/v2/user/findpwd/validcode";

    /**
     * 修改密码
     */
    String FP_CHANGE_PASS = "/sapi/v2/user/findpwd/modifypwd";

    /**
     * 取用户信息
     */
    String GET_USER_BY_IDN = "/sapi/v2/user/get/userInfo";

}
