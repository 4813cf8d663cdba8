/*
 * Holds shared compile-time constants: a default user id, several groups of integer codes, two
 * request codes, role codes and a picture size limit. Codes from different groups reuse the same
 * numbers, so a value is only meaningful alongside the group it came from.
 */
package com.quanorio.tougu.update;

public class DefaultInfoConstants {
    public static final String DEFAULTUSERID         = "default";
    /**
     * STOCK through PORTFOLIO form an unbroken run of codes from 0 to 6.
     */
    public static final int    STOCK                 = 0;
    public static final int    VIEW                  = 1;
    public static final int    LINK                  = 2;
    public static final int    PRIVATE_VIEW          = 3;
    public static final int    EXPRESSION            = 4;
    public static final int    LIVE                  = 5;
    public static final int    PORTFOLIO             = 6;
    /**
     * These codes overlap the run above, for example AdviserIdea and VIEW are both 1.
     */
    public static final int    AdviserIdea           = 1;
    public static final int    AdviserRequest        = 2;
    public static final int    NormalAudienceGift    = 7;
    public static final int    PublishInternalReference=5;
    public static final int    UpdateInternalReference=6;
    public static final int    PublishCombination = 3;
    public static final int    UpdateCombination = 4;
    public static final int    NormalAudienceIdea    = 51;
    public static final int    NormalAudienceRequest = 52;
    public static final String DEFAULT_LVEVE2_PROID  = "6000001";

    /**
     * Request codes start at 10001, above every other integer here.
     */
    public static final int    STOCK_REQUEST_CODE    = 10001;
    public static final int    LOGIN_REQUEST_CODE    = 10002;

    /**
     * Role codes rise by ten; OTHER_SUPERMAN shares 51 with NormalAudienceIdea.
     */
    public static final int    ADVISER               = 11;
    public static final int    ROOMADMIN             = 21;
    public static final int    AUDIENCE              = 31;
    public static final int    OTHER_ADVISER         = 41;
    public static final int    OTHER_SUPERMAN        = 51;
    /**
     * Evaluates to 1,048,576.
     */
    public static final int    LIVE_UPLOAD_MAX_PIC_SIZE = 1024 * 1024;

}
