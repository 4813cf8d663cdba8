/*
 * Holds a passportId that request subclasses inherit, through a plain getter and setter and with
 * no other behaviour.
 */
package com.quanorio.stock.trade.service;

public abstract class BaseRequest {
    // 请求时使用的一个passportId
    private String passportId;
    public String getPassportId() {
        return passportId;
    }
    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }
}
