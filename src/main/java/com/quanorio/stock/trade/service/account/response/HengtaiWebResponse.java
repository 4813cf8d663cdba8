/*
 * Flat response that keeps six String fields directly on the class instead of inside a nested data
 * object like its sibling responses. It has only accessors, and every field reads null until set.
 */
package com.quanorio.stock.trade.service.account.response;

import com.quanorio.stock.trade.service.BaseResponse;

public class HengtaiWebResponse extends BaseResponse {
    /**
     * Declared apart from the other fields, but it behaves the same way: a plain String that is
     * null when unset.
     */
    private String cancel;
    public String getCancel() {
        return cancel;
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }

    /**
     * All values are held as text exactly as received; nothing here parses amounts or identifiers.
     */
    private String balanceOut;
    private String balanceIn;
    private String userToken;
    private String brokerId;
    private String userId;

    public String getBalanceOut() {
        return balanceOut;
    }

    public void setBalanceOut(String balanceOut) {
        this.balanceOut = balanceOut;
    }
    public String getBalanceIn() {
        return balanceIn;
    }

    public void setBalanceIn(String balanceIn) {
        this.balanceIn = balanceIn;
    }

    public String getUserToken(){
        return userToken;
    }

    public void setUserToken(String userToken){
        this.userToken = userToken;
    }

    public String getBrokerId(){
        return brokerId;
    }

    public void setBrokerId(String brokerId){
        this.brokerId = brokerId;
    }

    public String getUserId(){
        return userId;
    }

    public void setUserId(String userId){
        this.userId = userId;
    }
}
