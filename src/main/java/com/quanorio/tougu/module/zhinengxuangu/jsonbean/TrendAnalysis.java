/*
 * Holds two Strings, an int and a list of SmartStockItem in public fields; the list stays null
 * until assigned.
 */
package com.quanorio.tougu.module.zhinengxuangu.jsonbean;

import java.util.ArrayList;

public class TrendAnalysis {
    public String subTypeId;
    public String subTypeName;
    public int subTypeNum;
    public ArrayList<SmartStockItem> stocks;
}
