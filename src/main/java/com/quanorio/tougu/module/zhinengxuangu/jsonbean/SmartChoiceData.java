/*
 * Groups one boolean flag, one DiagnosisStock and five lists of item types in public fields; no
 * list is created here, so each can be null.
 */
package com.quanorio.tougu.module.zhinengxuangu.jsonbean;

import java.util.ArrayList;

public class SmartChoiceData {
    public boolean leanOperationValid;
    public ArrayList<BannerItem> banner;
    public DiagnosisStock diagnosisStock;
    public ArrayList<TrendAnalysis> trendAnalysis;
    public ArrayList<LeanOperation> leanOperation;
    public ArrayList<InternalReference> internalReference;
    public ArrayList<Strategy> strategy;

}
