/*
 * Holds five public String fields with no behavior; each stays null until assigned.
 */
package com.quanorio.tougu.module.zhinengxuangu.jsonbean;

public class InternalReference {
    public String src;
    public String title;
    public String time;
    public String linkurl;
    public String label;
}
