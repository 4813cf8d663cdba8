/*
 * Builds the IPO module's request URLs by appending fixed ".jspa" paths to the inherited Host.
 * Because these are static final fields, each is concatenated once, when the class initialises,
 * using Host's value at that moment.
 */
package com.quanorio.tougu.module.ipo;

import unnamed.HostAddress;

public class Urls extends HostAddress {

    /** 新股日历查询日期 */
    public static final String NEWSTOCK_CALENDER_DATE = Host
            + "/wireless/newstock/getCalendar.jspa";

    /** 新股日历查询新股能购股 */
    public static final String NEWSTOCK_CALENDER_ITEMS = Host
            + "/wireless/newstock/getCalendarDetail.jspa";

    /** 市场表现 */
    public static final String MARKETSHOW = Host
            + "/wireless/newstock/getPerformance.jspa";

    /** 新股详情 */
    public static final String NEWSTOCK_DETAIL = Host
            + "/wireless/newstock/getDetail.jspa";


}
