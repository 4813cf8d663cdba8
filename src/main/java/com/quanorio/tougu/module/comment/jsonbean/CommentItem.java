/*
 * Extends the base comment with its list of replies, which getReply never returns as null. It can
 * also turn itself into a CommentReplyItem that carries most of the same field values.
 */
package com.quanorio.tougu.module.comment.jsonbean;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>@discription: 一条评论 接口返回字段一一对应 </b><br>
 * <p/>
 */
public class CommentItem extends BaseCommentItem {
    /**
     * 对这条评论的回复列表
     */
    private List<CommentReplyItem> reply;

    /**
     * Creates and stores an empty list on first access when none was set, so items added to the
     * returned list stay on this comment.
     */
    public List<CommentReplyItem> getReply() {
        if (reply == null) {
            reply = new ArrayList<CommentReplyItem>();
        }
        return reply;
    }

    /**
     * Null is accepted; the next getReply call replaces it with a new empty list.
     */
    public void setReply(List<CommentReplyItem> reply) {
        this.reply = reply;
    }

    /**
     * Only the reply list is printed; base fields such as id and content are left out.
     */
    @Override
    public String toString() {
        return "CommentItem{" +
                "reply=" + reply +
                '}';
    }

    /**
     * 将CommentItem对象转换为CommentReplyItem对象
     */
    public CommentReplyItem convert2ReplyItem() {
        // Copies twenty fields. userType, company, replyCount, showReplyButton, the cached rich
        // text and the reply list are not carried over.
        CommentReplyItem item = new CommentReplyItem();
        item.setCanDelete(this.isCanDelete());
        item.setCommentType(this.getCommentType());
        item.setContent(this.getContent());
        item.setCtime(this.getCtime());
        item.setHit(this.isHit());
        item.setId(this.getId());
        item.setReceiveUserType(this.getReceiveUserType());
        item.setReceiverHeadImage(this.getReceiverHeadImage());
        item.setReceiverId(this.getReceiverId());
        item.setReceiverName(this.getReceiverName());
        item.setReceiverType(this.getReceiverType());
        item.setReplyToId(this.getReplyToId());
        item.setReplyRootId(this.getReplyRootId());
        item.setSendUserType(this.getSendUserType());
        item.setSenderHeadImage(this.getSenderHeadImage());
        item.setSenderId(this.getSenderId());
        item.setSenderName(this.getSenderName());
        item.setSenderType(this.getSenderType());
        item.setSource(this.getSource());
        item.setSupportNum(this.getSupportNum());
        return item;
    }


}
