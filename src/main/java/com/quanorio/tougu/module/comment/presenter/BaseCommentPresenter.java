package com.quanorio.tougu.module.comment.presenter;

import unnamed.RequestPresenter;
import unnamed.RequestSender;

public abstract class BaseCommentPresenter extends RequestPresenter {

    /**
     * Sent as the first format argument in most comment URLs; the praise URL does not use it.
     */
    protected static final String APP_ID = "201410221";
    /**
     * Zero when built with the single-argument constructor, which is then also what the request
     * URLs receive.
     */
    protected int bizType;
    /**
     * Null when built with the single-argument constructor; subclasses format it straight into
     * request URLs.
     */
    protected String appItemId;
    
    public BaseCommentPresenter(RequestSender sender) {
        super(sender);
    }

    /**
     * @param type     类型
     * @param appItemId 动态ID
     */
    public BaseCommentPresenter(RequestSender sender, int type, String appItemId) {
        // Runs the sender-only constructor first so the base RequestPresenter is set up before the
        // fields are assigned.
        this(sender);
        this.bizType = type;
        this.appItemId = appItemId;
    }

    /**
     * 获取回复
     *
     * @param replyRootId   评论id
     * @param pageSize      页面显示评论的条数
     * @param cuurentPage   当前页数
     * @param type          类型
     * @param orderType     排序方式
     * @param v             版本号
     */
    public abstract void getReplys(boolean isShow, String replyRootId, int pageSize, int cuurentPage, int type, int orderType, String v);

    /**
     * 获取评论
     *
     * @param pageSize      页面显示评论的条数
     * @param currentPage   当前页数
     * @param type          类型
     * @param orderType     排序方式
     * @param v             版本号
     */
    public abstract void getComments(boolean isShow, int pageSize, int currentPage, int type, int orderType, String v);

    /**
     * 点赞
     *
     * @param replyRootId      评论id
     * @param replyId          回复id
     * @param type             类型
     */
    public abstract void addCommentPraise(boolean isShow, String replyRootId, String replyId, int type);

    /**
     * 添加评论
     *
     * @param itemTitle       文章标题
     * @param itemUrl         文章URL
     * @param content         评论内容
     * @param replyRootId     评论id
     * @param replyToId       被回复id
     * @param type            类型
     */
    public abstract void addComment(boolean isShow, String itemTitle, String itemUrl, String content, String replyRootId, String replyToId, int type, String receiverId, String senderName, String receiverName);

    /**
     * 删除评论
     *
     * @param replyRootId      评论id
     * @param replyId          回复id
     */
    public abstract void deleteComment(boolean isShow, String replyRootId, String replyId);

    /**
     * 登录
     */
    public boolean doLogin() {
        // Default reports no login; subclasses that need one override it.
        return false;
    }

    /**
     * Empty by default, so calling it on a presenter that does not override it does nothing.
     */
    public void gotoCommentDetailActivity(String appItemId, String itemTitle) {
    }
}
