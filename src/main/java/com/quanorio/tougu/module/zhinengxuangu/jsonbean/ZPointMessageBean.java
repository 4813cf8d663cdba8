/*
 * Public-field holder; ctime is a boxed Long, so it can be null, and unboxing it then throws
 * NullPointerException.
 */
package com.quanorio.tougu.module.zhinengxuangu.jsonbean;

public class ZPointMessageBean {
    public String ctype;
    public String title;
    public Long ctime;
    public String summary;
    public String realid;
    public String dataid;
    public int status;
}
