/*
 * Adds one flag to BaseResult, stored as a String rather than a boolean, so callers compare text;
 * it is null until set.
 */
package com.quanorio.tougu.net.result.user;

import com.quanorio.tougu.net.result.BaseResult;

public class BindMobileResult extends BaseResult {
    private String isNeedComplete;

    public String getIsNeedComplete() {
        return isNeedComplete;
    }

    public void setIsNeedComplete(String isNeedComplete) {
        this.isNeedComplete = isNeedComplete;
    }
}
