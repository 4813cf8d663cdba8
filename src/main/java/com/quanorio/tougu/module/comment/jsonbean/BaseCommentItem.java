/*
 * Mirrors one comment as returned by the server, one field per response field, each with a getter
 * and setter. The only derived value is the rich-text form of content, which
 * getContentSpannableStr builds on demand with HtmlUtils.parseRichText and caches in a transient
 * field. Because that field is transient, Java serialization writes the plain content but not the
 * built text, and a deserialized copy rebuilds the text on first access. CommentItem extends this
 * class and copies most of its fields into a CommentReplyItem.
 */
package com.quanorio.tougu.module.comment.jsonbean;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.quanorio.tougu.utils.HtmlUtils;

import java.io.Serializable;

/**
 * <b>@discription: 一条评论基类，接口返回字段一一对应 </b><br>
 * <p/>
 */
public class BaseCommentItem implements Serializable {

    /**
     * 评论id
     */
    private String id;
    /**
     * 评论内容
     */
    private String content;
    /**
     * 评论内容富文本
     */
    private transient SpannableStringBuilder contentSpannableStr;
    /**
     * 发布时间
     */
    private long ctime;
    /**
     * 用户类型
     */
    private int userType;
    /**
     * 评论类型
     */
    private int commentType;
    /**
     * 是否可删除
     */
    private boolean canDelete;
    /**
     * 点赞数
     */
    private int supportNum;
    /**
     * 是否点赞
     */
    private boolean hit;
    /**
     * 评论来源
     */
    private int source;
    /**
     * 总回复数量
     */
    private int replyCount;
    /**
     * 是否显示回复按钮
     */
    private boolean showReplyButton;
    /**
     * 发送者id
     */
    private String senderId;
    /**
     * 发送者姓名
     */
    private String senderName;
    /**
     * 发送者type
     */
    private int senderType;
    /**
     * 发送者头像地址
     */
    private String senderHeadImage;
    /**
     * 普通此人的type
     */
    private int sendUserType;
    /**
     * 公司名称
     */
    private String company;
    /**
     * Copied unchanged into the reply item by CommentItem.convert2ReplyItem; nothing in this class
     * reads it.
     */
    private String replyRootId;
    /**
     * Held as a String like the other ids here, and copied together with replyRootId in
     * convert2ReplyItem.
     */
    private String replyToId;
    /**
     * 回复内容接收人id
     */
    private String receiverId;
    /**
     * 回复人姓名
     */
    private String receiverName;
    /**
     * 回复人type
     */
    private int receiverType;
    /**
     * 回复人头像地址
     */
    private String receiverHeadImage;
    /**
     * 回复接收者用户type类型
     */
    private int receiveUserType;

    /**
     * The comment id is a String, so comparisons need equals rather than ==.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Sender and receiver each have two independent type fields, senderType/sendUserType and
     * receiverType/receiveUserType, and nothing here links them.
     */
    public int getReceiveUserType() {
        return receiveUserType;
    }

    public void setReceiveUserType(int receiveUserType) {
        this.receiveUserType = receiveUserType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The first call parses content and caches the result; later calls return the cache without
     * using context. A null or empty cache is rebuilt, so a comment whose parsed text is empty is
     * parsed again on every call. setContent does not clear the cache, so content changed after
     * the first call keeps the earlier rich text.
     */
    public SpannableStringBuilder getContentSpannableStr(Context context) {
        if (contentSpannableStr == null || contentSpannableStr.length() == 0) {
            contentSpannableStr = HtmlUtils.parseRichText(context, this.content);
        }
        return contentSpannableStr;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public int getSupportNum() {
        return supportNum;
    }

    public void setSupportNum(int supportNum) {
        this.supportNum = supportNum;
    }

    public boolean isHit() {
        return hit;
    }

    public void setHit(boolean hit) {
        this.hit = hit;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * The total reply count taken from the response. It is not tied to the size of any reply list
     * a subclass holds.
     */
    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public boolean isShowReplyButton() {
        return showReplyButton;
    }

    public void setShowReplyButton(boolean showReplyButton) {
        this.showReplyButton = showReplyButton;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public int getSenderType() {
        return senderType;
    }

    public void setSenderType(int senderType) {
        this.senderType = senderType;
    }

    public String getSenderHeadImage() {
        return senderHeadImage;
    }

    public void setSenderHeadImage(String senderHeadImage) {
        this.senderHeadImage = senderHeadImage;
    }

    public int getSendUserType() {
        return sendUserType;
    }

    public void setSendUserType(int sendUserType) {
        this.sendUserType = sendUserType;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * These getters and setters apply no checks, so null strings from the response reach callers
     * as they are.
     */
    public String getReplyRootId() {
        return replyRootId;
    }

    public void setReplyRootId(String replyRootId) {
        this.replyRootId = replyRootId;
    }

    public String getReplyToId() {
        return replyToId;
    }

    public void setReplyToId(String replyToId) {
        this.replyToId = replyToId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public int getReceiverType() {
        return receiverType;
    }

    public void setReceiverType(int receiverType) {
        this.receiverType = receiverType;
    }

    public String getReceiverHeadImage() {
        return receiverHeadImage;
    }

    public void setReceiverHeadImage(String receiverHeadImage) {
        this.receiverHeadImage = receiverHeadImage;
    }

    /**
     * Prints every field, including the cached rich text, which is null until
     * getContentSpannableStr has run.
     */
    @Override
    public String toString() {
        return "BaseCommentItem{" +
                "id='" + id + '\'' +
                ", content='" + content + '\'' +
                ", contentSpannableStr=" + contentSpannableStr +
                ", ctime=" + ctime +
                ", userType=" + userType +
                ", commentType=" + commentType +
                ", canDelete=" + canDelete +
                ", supportNum=" + supportNum +
                ", hit=" + hit +
                ", source=" + source +
                ", replyCount=" + replyCount +
                ", showReplyButton=" + showReplyButton +
                ", senderId='" + senderId + '\'' +
                ", senderName='" + senderName + '\'' +
                ", senderType=" + senderType +
                ", senderHeadImage='" + senderHeadImage + '\'' +
                ", sendUserType=" + sendUserType +
                ", company='" + company + '\'' +
                ", replyRootId='" + replyRootId + '\'' +
                ", replyToId='" + replyToId + '\'' +
                ", receiverId='" + receiverId + '\'' +
                ", receiverName='" + receiverName + '\'' +
                ", receiverType=" + receiverType +
                ", receiverHeadImage='" + receiverHeadImage + '\'' +
                ", receiveUserType=" + receiveUserType +
                '}';
    }
}
