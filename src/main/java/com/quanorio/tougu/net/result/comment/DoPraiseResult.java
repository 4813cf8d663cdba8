/*
 * Holds the result of a praise action: three long ids and a supportNum, each behind a plain getter
 * and setter.
 */
package com.quanorio.tougu.net.result.comment;

public class DoPraiseResult {
    private long appId;
    private long appItemid;
    private long commentId;

    /**
     * supportNum is a String rather than a number, so callers must parse it before doing
     * arithmetic; it reads null until set.
     */
    private String supportNum;


    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public long getAppItemid() {
        return appItemid;
    }

    public void setAppItemid(long appItemid) {
        this.appItemid = appItemid;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public String getSupportNum() {
        return supportNum;
    }

    public void setSupportNum(String supportNum) {
        this.supportNum = supportNum;
    }

}
