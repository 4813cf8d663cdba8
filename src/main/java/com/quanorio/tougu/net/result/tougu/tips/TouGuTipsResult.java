/*
 * Carries one long value under data alongside the fields BaseResultWeb supplies; when never set,
 * it reads 0.
 */
package com.quanorio.tougu.net.result.tougu.tips;

import com.quanorio.tougu.net.result.BaseResultWeb;

public class TouGuTipsResult extends BaseResultWeb {
    long data;

    public long getData() {
        return data;
    }

    public void setData(long data) {
        this.data = data;
    }
}
