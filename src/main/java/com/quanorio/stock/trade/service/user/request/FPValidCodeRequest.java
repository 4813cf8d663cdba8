/*
 * Extends BaseRequest with a user id and a validation code as mutable strings; the setters store
 * values as given, so null or empty strings pass through unchecked.
 */
package com.quanorio.stock.trade.service.user.request;

import com.quanorio.stock.trade.service.BaseRequest;

public class FPValidCodeRequest extends BaseRequest {
    private String userid;
    private String validcode;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getValidcode() {
        return validcode;
    }

    public void setValidcode(String validcode) {
        this.validcode = validcode;
    }
}
