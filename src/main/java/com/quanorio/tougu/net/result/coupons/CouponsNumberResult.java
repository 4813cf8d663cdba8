/*
 * Adds three coupon counts to TouguBaseResult: unused, already used and expired, each an int
 * behind plain accessors. Each reads 0 until set, and nothing here sums or cross-checks them.
 */
package com.quanorio.tougu.net.result.coupons;

import com.quanorio.tougu.net.result.TouguBaseResult;

public class CouponsNumberResult extends TouguBaseResult {

    private int noUseCount;
    private int alreadyUseCount;
    private int expireCount;

    public int getNoUseCount() {
        return noUseCount;
    }

    public void setNoUseCount(int noUseCount) {
        this.noUseCount = noUseCount;
    }

    public int getAlreadyUseCount() {
        return alreadyUseCount;
    }

    public void setAlreadyUseCount(int alreadyUseCount) {
        this.alreadyUseCount = alreadyUseCount;
    }

    public int getExpireCount() {
        return expireCount;
    }

    public void setExpireCount(int expireCount) {
        this.expireCount = expireCount;
    }
}
