/*
 * Extends the base result with one passport id string returned by the phone number check.
 */
package com.quanorio.tougu.module.userinfo.jsonbean;

import com.quanorio.tougu.net.result.BaseResult;

public class CheckPhoneNumReslt extends BaseResult {
    private String passportId;

    public String getPassportId() {
        return passportId;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }
}
