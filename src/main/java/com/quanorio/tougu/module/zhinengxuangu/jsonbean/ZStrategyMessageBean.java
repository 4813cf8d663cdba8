/*
 * Same fields as ZPointMessageBean plus an int prodId; ctime is a boxed Long and may be null.
 */
package com.quanorio.tougu.module.zhinengxuangu.jsonbean;

/**
 * 持仓调整实体
 */
public class ZStrategyMessageBean {
    public String ctype;
    public String title;
    public Long ctime;
    public String summary;
    public int prodId;
    public String realid;
    public String dataid;
    public int status;
}
