/*
 * Holds one String and two int fields with no behavior; the ints read zero until assigned.
 */
package com.quanorio.tougu.module.zhinengxuangu.jsonbean;

public class DiagnosisStock {
    public String stockNum;
    public int diagnosisNum;
    public int usePeopleNum;
}
