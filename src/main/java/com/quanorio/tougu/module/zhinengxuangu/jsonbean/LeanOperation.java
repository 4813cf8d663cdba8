/*
 * Holds three public String fields with no behavior; each stays null until assigned.
 */
package com.quanorio.tougu.module.zhinengxuangu.jsonbean;

public class LeanOperation {
    public String stkcode;
    public String market;
    public String title;
}
