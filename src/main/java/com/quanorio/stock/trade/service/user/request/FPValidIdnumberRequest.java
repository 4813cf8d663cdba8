/*
 * Extends BaseRequest with an id number, a captcha and a uuId as mutable strings. The setters
 * store each value as given, with no trimming or validation, so null and empty strings are kept.
 */
package com.quanorio.stock.trade.service.user.request;

import com.quanorio.stock.trade.service.BaseRequest;

public class FPValidIdnumberRequest extends BaseRequest {

    private String idNumber;
    private String captcha;
    private String uuId;

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getUuId() {
        return uuId;
    }

    public void setUuId(String uuId) {
        this.uuId = uuId;
    }
}
