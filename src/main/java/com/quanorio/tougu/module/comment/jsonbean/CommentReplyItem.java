/*
 * Comment reply item type that adds no members to BaseCommentItem.
 */
package com.quanorio.tougu.module.comment.jsonbean;

public class CommentReplyItem extends BaseCommentItem {
    
}
