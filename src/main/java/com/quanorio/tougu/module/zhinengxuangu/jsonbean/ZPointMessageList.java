/*
 * Holds an int retCode and a data object whose list starts as an empty ArrayList; the data field
 * itself stays null until assigned.
 */
package com.quanorio.tougu.module.zhinengxuangu.jsonbean;

import java.util.ArrayList;

public class ZPointMessageList {
    public int retCode;
    public ZPointMessageData data;
    public class ZPointMessageData{
        public ArrayList<ZPointMessageBean> list = new ArrayList<ZPointMessageBean>();
    }
}
