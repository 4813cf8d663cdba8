/*
 * Wraps a login-check reply: BaseResponse plus a CheckLoginResult that stays null until set and
 * carries only an integer loginCode, which reads 0 when never assigned.
 */
package com.quanorio.stock.trade.service.trade.response;

import com.quanorio.stock.trade.service.BaseResponse;

public class CheckLoginResponse extends BaseResponse {
    private CheckLoginResult data;

    public CheckLoginResult getData() {
        return data;
    }

    public void setData(CheckLoginResult data) {
        this.data = data;
    }

    public static class CheckLoginResult {
        private int loginCode;

        public int getLoginCode() {
            return loginCode;
        }

        public void setLoginCode(int loginCode) {
            this.loginCode = loginCode;
        }
    }
}
