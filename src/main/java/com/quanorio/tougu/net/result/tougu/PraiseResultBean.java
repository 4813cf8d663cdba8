package com.quanorio.tougu.net.result.tougu;

/**
 * Answer to praising an opinion: ret -1 when this user had praised it already.
 */
public class PraiseResultBean {

    private int ret;

    public int getRet() {
        return ret;
    }
}
