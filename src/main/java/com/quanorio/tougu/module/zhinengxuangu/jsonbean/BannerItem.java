/*
 * Holds four public String fields with no behavior; each stays null until assigned.
 */
package com.quanorio.tougu.module.zhinengxuangu.jsonbean;

public class BannerItem {
    public String id;
    public String src;
    public String opentype;
    public String linkurl;

}
