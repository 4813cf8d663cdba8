/*
 * Holds the URL templates for the adviser module, each built on the ApiEndpoints base host.
 * Callers fill the %s placeholders with String.format, in the order they appear. Templates without
 * placeholders are used as they stand; TOUGU_PRAISE_ADD, for example, is the target of a POST.
 */
package com.quanorio.tougu.module.tougu.Utils;

import unnamed.ApiEndpoints;

public class Urls {
    public final static String TOUGU_MAIN_URL = ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN + "/wireless/view/serviceMixedV61";
    public final static String TOUGU_MAIN_VIEW_LIST_URL = ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN + "/wireless/view/getviewsbywhitelist?page=%s&ps=%s";
    public final static String TOUGU_ATTENTION_VIEW_TIP = ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN + "/wireless/view/getupdatebyfocus.jspa?passportId=%s";
    /**
     * Placeholders in order: passportId, page, page size.
     */
    public  final  static  String TOUGU_MAIN_VIEW_LIST_OF_MY_URL = ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN + "/wireless/view/getviewsbyfocus?passportId=%s&page=%s&ps=%s";
    public  static  final  String TOUGU_LIST_URL = ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN + "/wireless/account/adviserjrjranking.jspa?type=%s";
    /**
     * Filled with the user's passportId first, then the adviserId.
     */
    public  static  final  String TOUGU_PRAISE_CHECK= ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN + "/wireless/view/evaluatedetail?passportId=%s&adviserId=%s";
    public  static  final  String TOUGU_PRAISE_ADD = ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN + "/wireless/view/evaluateTgWork";
    public  static  final  String TOUGU_VIDEO_HISTORY_LIST = ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN + "/wireless/xlive/queryVideoList/%s";

}
