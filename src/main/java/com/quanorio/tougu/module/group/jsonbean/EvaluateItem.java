/*
 * Plain data holder for one entry of GroupDetailResult's rateList: an id, a count, a display name
 * and the rateHit flag, each with a getter and setter and no logic of its own.
 */
package com.quanorio.tougu.module.group.jsonbean;

public class EvaluateItem {

    private int rateId;
    private int rateCount;
    private String rateName;
    private boolean rateHit;

    public int getRateId() {
        return rateId;
    }

    public void setRateId(int rateId) {
        this.rateId = rateId;
    }

    public int getRateCount() {
        return rateCount;
    }

    public void setRateCount(int rateCount) {
        this.rateCount = rateCount;
    }

    public String getRateName() {
        return rateName;
    }

    public void setRateName(String rateName) {
        this.rateName = rateName;
    }

    public boolean isRateHit() {
        return rateHit;
    }

    public void setRateHit(boolean rateHit) {
        this.rateHit = rateHit;
    }
}
