/*
 * String constants for the registration and passport endpoints. All but VAL_CODE_URL are built
 * when the class loads by appending a path to the shared base in ApiEndpoints. VAL_CODE_URL and
 * IS_PASSWORD_EMPTY_URL are templates with one %s and must go through String.format before use.
 */
package com.quanorio.tougu.module.userinfo;

import unnamed.ApiEndpoints;

public class Urls
{
    /**
     * Absolute address that does not use the ApiEndpoints base; %s takes the v query value.
     */
    public static final String VAL_CODE_URL = "http://i.register.example/register/service/create?v=%s";
    
    public static final String GET_VCODE = ApiEndpoints.SSO_JRJ_COM_CN + "/passport/sendVerifyCodeApp";
    
    public static final String VERIFY_VCODE = ApiEndpoints.SSO_JRJ_COM_CN + "/passport/verifyCode.jsp";
    
    public static final String VOICE_CALL = ApiEndpoints.SSO_JRJ_COM_CN + "/passport/sendVoiceCode.jsp";
    
    public static final String GET_ACCESS_TOKEN = ApiEndpoints.SSO_JRJ_COM_CN + "/passport/getAccessToken.jsp";
    
    public static final String RIGIST_AND_LOGIN = ApiEndpoints.SSO_JRJ_COM_CN + "/passport/addUserPassportApp.jsp";
    
    public static final String ACCOUNT_LOGIN_URL = ApiEndpoints.SSO_JRJ_COM_CN + "/passport/appLoginReturnAccessTokenV2.jsp";
    
    public static final String QUICK_LOGIN_URL = ApiEndpoints.SSO_JRJ_COM_CN + "/passport/appCodeLogin";
    
    public static final String CHECK_PHONE = ApiEndpoints.SSO_JRJ_COM_CN + "/mobileExistApp.jsp";
    
    public static final String COMPLETE_PASSPORT_INFO_URL = ApiEndpoints.SSO_JRJ_COM_CN + "/passport/completePassportInfoApp.jsp";

    public static final String UPDATE_INFO_URL = ApiEndpoints.SSO_JRJ_COM_CN + "/passport/updatePassportMobile.jsp";

    public static final String MODIFY_PASSWORD_URL = ApiEndpoints.SSO_JRJ_COM_CN + "/passport/modifyPassword.jsp";

    /**
     * For example, String.format(IS_PASSWORD_EMPTY_URL, "123") yields the base followed by
     * /passport/passwordEmpty?passportId=123.
     */
    public static final String IS_PASSWORD_EMPTY_URL = ApiEndpoints.SSO_JRJ_COM_CN + "/passport/passwordEmpty?passportId=%s";
}
