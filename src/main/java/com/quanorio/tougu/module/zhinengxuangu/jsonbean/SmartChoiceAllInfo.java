/*
 * Wraps a single SmartChoiceData in a public field, which stays null until assigned.
 */
package com.quanorio.tougu.module.zhinengxuangu.jsonbean;

public class SmartChoiceAllInfo {
    public SmartChoiceData data;
}
