/*
 * A holder for the payload that GuidePresenter.getQSYO requests: stock identifiers, a sub-type
 * description and id, an int strength and a list of Integer values. Unlike GuideJYCZResult it does
 * not extend BaseResultWeb, so it carries only the data field. getRecord creates an empty list
 * when the field is null, so it never returns null.
 */
package com.quanorio.tougu.module.quotation.jsonbean;

import java.util.ArrayList;
import java.util.List;

public class GuideQSYPResult {
    /**
     * Null until setData runs; getData adds no fallback.
     */
    private GuideQSYPData data;

    public GuideQSYPData getData() {
        return data;
    }

    public void setData(GuideQSYPData data) {
        this.data = data;
    }

    public static class GuideQSYPData {
        private String stkcode;
        private String stktype;
        private String market;
        private String subTypeDesc;
        private String subTypeId;
        private int strength;
        /**
         * Holds boxed Integers, so single entries can be null and unboxing one into an int would
         * throw.
         */
        private List<Integer> record;

        public String getStkcode() {return stkcode; }
        public void setStkcode(String stkcode) {this.stkcode = stkcode; }
        public String getStktype() {return stktype; }
        public void setStktype(String stktype) {this.stktype = stktype; }
        public String getMarket() {return market; }
        public void setMarket(String market) {this.market = market; }

        public int getStrength() {
            return strength;
        }

        public void setStrength(int strength) {
            this.strength = strength;
        }

        public String getSubTypeDesc() {
            return subTypeDesc;
        }

        public void setSubTypeDesc(String subTypeDesc) {
            this.subTypeDesc = subTypeDesc;
        }

        public String getSubTypeId() {
            return subTypeId;
        }

        public void setSubTypeId(String subTypeId) {
            this.subTypeId = subTypeId;
        }

        /**
         * The created list is kept in the field, so items added through it persist across calls.
         */
        public List<Integer> getRecord() {
            if (record == null) record = new ArrayList<>();

            return record;
        }

        public void setRecord(List<Integer> record) {
            this.record = record;
        }
    }
}
