package com.quanorio.tougu.net.result.tougu;

import com.quanorio.tougu.net.result.comment.DoCommentResult;

/**
 * Answer to posting a comment on a portfolio: the same answer as a news comment's (returnCode 1 taken, message to show).
 */
public class CommentActionResult extends DoCommentResult {
}
