/*
 * Carries a praise flag and a like total through plain accessors, plus a toString that prints
 * both.
 */
package com.quanorio.tougu.net.result;

public class PraiseResult {
    private boolean ifPraise;
    private int likeTotal;

    public void setIfPraise(boolean ifPraise) {
        this.ifPraise = ifPraise;
    }

    public void setLikeTotal(int likeTotal) {
        this.likeTotal = likeTotal;
    }

    public boolean isIfPraise() {
        return ifPraise;
    }

    public int getLikeTotal() {
        return likeTotal;
    }

    @Override
    public String toString() {
        // For ifPraise true and likeTotal 12 this yields PraiseResult{ifPraise=true,
        // likeTotal=12}.
        return "PraiseResult{" +
                "ifPraise=" + ifPraise +
                ", likeTotal=" + likeTotal +
                '}';
    }
}
