/*
 * Holds four String fields and a double with no behavior; the double reads 0.0 until assigned.
 */
package com.quanorio.tougu.module.zhinengxuangu.jsonbean;

public class SmartStockItem {
    public String stkcode;
    public String stkname;
    public String market;
    public String stktype;
    public double riseAndFall;
}
