/*
 * Holds the reply to a posted comment on top of CommentBaseResult. Both fields are read-only, and
 * an absent returnCode reads 0, which is not the accepted value 1.
 */
package com.quanorio.tougu.net.result.comment;

import com.quanorio.tougu.net.result.CommentBaseResult;

/**
 * Answer to posting a comment: returnCode 1 when it was taken, and the message to show.
 */
public class DoCommentResult extends CommentBaseResult {

    private int returnCode;
    private String message;

    public int getReturnCode() {
        return returnCode;
    }

    public String getMessage() {
        return message;
    }
}
