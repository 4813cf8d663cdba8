/*
 * Sends comment requests for one item, identified by the bizType and appItemId given at
 * construction together with the fixed APP_ID. Each request method builds a URL from a Urls format
 * string and sometimes a map of string parameters. It wraps these in a JsonRequest with a
 * RequestHandlerListener and passes the request to send. The listener's onStart and onEnd show and
 * hide a dialog only when isShow is true, so both follow the same flag. onSuccess forwards the
 * parsed result to a hook method, and those hooks are empty in this class. Failures toast the
 * server message, except the reply-list case that signals a deleted comment.
 */
package com.quanorio.tougu.module.comment.presenter;

import android.util.Log;

import com.quanorio.tougu.module.comment.CommentUtil;
import com.quanorio.tougu.module.comment.Urls;
import com.quanorio.tougu.module.comment.jsonbean.AddCommentResult;
import com.quanorio.tougu.module.comment.jsonbean.CommentReplyResult;
import com.quanorio.tougu.module.comment.jsonbean.CommentResult;
import com.quanorio.tougu.module.comment.jsonbean.DeleteCommentResult;
import com.quanorio.tougu.module.comment.jsonbean.PraiseCommentResult;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;

import java.util.HashMap;
import java.util.Map;

import unnamed.JsonRequest;
import unnamed.RequestSender;

/**
 * 评论presenter
 */
public class CommentPresenter extends BaseCommentPresenter {

    private CommentPresenter(RequestSender sender) {
        super(sender);
    }

    /**
     * bizType and appItemId set here are used in the query, add and delete URLs. The praise URL
     * does not use them.
     */
    public CommentPresenter(RequestSender sender, int type, String appItemId) {
        super(sender, type, appItemId);
    }

    @Override
    public void gotoCommentDetailActivity(String replyRootId, String commentId) {
        // The parameters are named for a reply root and a comment, unlike the base signature. They
        // are passed straight to CommentUtil together with this presenter's bizType and appItemId.
        CommentUtil.gotoCommentDetailActivity(getContext(), bizType, appItemId, replyRootId, commentId);
    }

    @Override
    public boolean doLogin() {
        // Delegates to CommentUtil with this presenter's context, replacing the base version that
        // always returns false.
        return CommentUtil.doLogin(getContext());
    }

    @Override
    public void getComments(final boolean isShow, int pageSize, int currentPage, int type, int orderType, String v) {
        // Every value is sent as a string, so the ints are turned into text. For example, pageSize
        // 20 becomes "20".
        Map<String, String> params = new HashMap<String, String>();
        params.put("currentPage", currentPage + "");
        params.put("pageSize", pageSize + "");
        params.put("type", type + "");
        params.put("orderType", orderType + "");
        params.put("v", v);
        // The argument order APP_ID, bizType, appItemId must match the placeholder order in
        // QUERY_COMMENT_URL, or the values land in the wrong path segments.
        String url = String.format(Urls.QUERY_COMMENT_URL, APP_ID, bizType, appItemId);
        // method 0: GET
        JsonRequest<CommentResult> request = new JsonRequest<CommentResult>(0, url, params, new RequestHandlerListener<CommentResult>(getContext()) {

            @Override
            public void onSuccess(String url, CommentResult data) {
                Log.i("test", "onSuccess data = " + data);
                // Passes the whole CommentResult on, not its inner data.
                CommentPresenter.this.getCommentData(data);
            }

            @Override
            public void onStart(Request request) {
                // Calls the superclass first so its start handling runs before the optional
                // dialog.
                super.onStart(request);
                Log.i("test", "request = " + request.getUrl());
                if (isShow) {
                    CommentPresenter.this.showDialog(request);
                }
            }

            @Override
            public void onFailure(String url, int errCode, String msg, Object data) {
                super.onFailure(url, errCode, msg, data);
                Log.i("test", "onFailure code = " + errCode + ", str = " + msg + ", obj = " + data);
                // Calls the failure hook before the toast, so an override sees the failure before
                // the message appears.
                CommentPresenter.this.getCommentDataFail();
                CommentPresenter.this.showToast(msg);
            }

            @Override
            public void onEnd(Request request) {
                // The superclass end handling runs whether or not a dialog was shown.
                super.onEnd(request);
                if (isShow) {
                    CommentPresenter.this.hideDialog(request);
                }
            }
        }, CommentResult.class);
        send(request);
    }

    /**
     * Does nothing in this class. Overriding it is how a subclass receives the comment list,
     * because getComments's success callback calls it.
     */
    public void getCommentData(CommentResult data) {
    }

    /**
     * Empty here; getComments's failure callback calls it before showing the toast.
     */
    public void getCommentDataFail() {
    }

    @Override
    public void getReplys(final boolean isShow, String replyRootId, int pageSize, int cuurentPage, int type, int orderType, String v) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageSize", pageSize + "");
        params.put("currentPage", cuurentPage + "");
        params.put("type", type + "");
        params.put("orderType", orderType + "");
        params.put("v", v);
        // Adds replyRootId as a fourth URL argument, so the reply list is scoped to a single root
        // comment under this item.
        String url = String.format(Urls.QUERY_SUBCOMMENT_URL, APP_ID, bizType, appItemId, replyRootId);
        JsonRequest<CommentReplyResult> request = new JsonRequest<CommentReplyResult>(0, url, params, new RequestHandlerListener<CommentReplyResult>(getContext()) {

            @Override
            public void onSuccess(String url, CommentReplyResult data) {
                Log.i("test", "onSuccess data = " + data);
                CommentPresenter.this.getReplyData(data);
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                Log.i("test", "request = " + request.getUrl());
                if (isShow) {
                    CommentPresenter.this.showDialog(request);
                }
            }

            @Override
            public void onFailure(String url, int errCode, String msg, Object data) {
                Log.i("test", "onFailure code = " + errCode + ", str = " + msg + ", obj = " + data);
                // error code 210: the comment has been deleted
                if (null != data && data instanceof CommentReplyResult && 210 == ((CommentReplyResult) data).getRetCode()) {
                    // In this branch, super.onFailure, getReplyDataFail and the toast are all
                    // skipped; the deleted-tip dialog is shown in their place.
                    CommentUtil.showDeletedTipDialog(CommentPresenter.this.getContext(), msg);
                } else {
                    // Every other failure follows the same order as getComments: superclass
                    // handling, then the failure hook, then the toast.
                    super.onFailure(url, errCode, msg, data);
                    CommentPresenter.this.getReplyDataFail();
                    CommentPresenter.this.showToast(msg);
                }
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                if (isShow) {
                    CommentPresenter.this.hideDialog(request);
                }
            }
        }, CommentReplyResult.class);
        send(request);
    }

    /**
     * Empty here; getReplys's success callback calls it with the whole CommentReplyResult.
     */
    public void getReplyData(CommentReplyResult result) {
    }

    public void getReplyDataFail() {
    }

    @Override
    public void addComment(final boolean isShow, String itemTitle, String itemUrl, String content, String replyRootId, String replyToId, int type, String receiverId, String senderName, String receiverName) {
        // Every argument goes into the map as given. A HashMap accepts null values, so a null
        // replyRootId or replyToId is stored as null and not left out.
        Map<String, String> params = new HashMap<String, String>();
        params.put("itemTitle", itemTitle);
        params.put("itemUrl", itemUrl);
        params.put("content", content);
        params.put("replyRootId", replyRootId);
        params.put("replyToId", replyToId);
        params.put("type", type + "");
        params.put("receiverId", receiverId);
        params.put("senderName", senderName);
        params.put("receiverName", receiverName);
        // The URL uses the same three identifiers as the comment query. The comment body and reply
        // targets travel only in the parameter map.
        String url = String.format(Urls.ADD_COMMENT_URL, APP_ID, bizType, appItemId);
        // method 1: POST
        JsonRequest<AddCommentResult> request = new JsonRequest<AddCommentResult>(1, url, params, new RequestHandlerListener<AddCommentResult>(getContext()) {

            @Override
            public void onSuccess(String url, AddCommentResult data) {
                Log.i("test", "onSuccess data = " + data);
                // Hands on the inner AddCommentData, unlike the query callbacks, which pass the
                // whole result.
                CommentPresenter.this.onCommentAdded(data.getData());
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                Log.i("test", "request = " + request.getUrl());
                if (isShow) {
                    CommentPresenter.this.showDialog(request);
                }
            }

            // No failure hook exists for adding a comment; the only visible effect beyond
            // superclass handling is the toast.
            @Override
            public void onFailure(String url, int errCode, String msg, Object data) {
                super.onFailure(url, errCode, msg, data);
                Log.i("test", "onFailure code = " + errCode + ", str = " + msg + ", obj = " + data);
                CommentPresenter.this.showToast(msg);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                if (isShow) {
                    CommentPresenter.this.hideDialog(request);
                }
            }
        }, AddCommentResult.class);
        send(request);
    }

    /**
     * Empty here; addComment's success callback calls it with the inner data.
     */
    public void onCommentAdded(AddCommentResult.AddCommentData data) {
    }

    @Override
    public void addCommentPraise(final boolean isShow, String replyRootId, String replyId, int type) {
        // The URL is built only from replyRootId, replyId and type; APP_ID, bizType and appItemId
        // are not used. No parameter map is passed.
        String url = String.format(Urls.LIKE_COMMENT_URL, replyRootId, replyId, type);
        JsonRequest<PraiseCommentResult> request = new JsonRequest<PraiseCommentResult>(0, url, new RequestHandlerListener<PraiseCommentResult>(getContext()) {

            @Override
            public void onSuccess(String url, PraiseCommentResult data) {
                Log.i("test", "onSuccess data = " + data);
                // Forwards the inner PraiseCommentData, which carries the count and hit flag for
                // the caller to show.
                CommentPresenter.this.onCommentPraiseAdded(data.getData());
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                Log.i("test", "request = " + request.getUrl());
                if (isShow) {
                    CommentPresenter.this.showDialog(request);
                }
            }

            @Override
            public void onFailure(String url, int errCode, String msg, Object data) {
                super.onFailure(url, errCode, msg, data);
                Log.i("test", "onFailure code = " + errCode + ", str = " + msg + ", obj = " + data);
                CommentPresenter.this.showToast(msg);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                if (isShow) {
                    CommentPresenter.this.hideDialog(request);
                }
            }
        }, PraiseCommentResult.class);
        send(request);
    }

    /**
     * Empty here; addCommentPraise's success callback calls it.
     */
    public void onCommentPraiseAdded(PraiseCommentResult.PraiseCommentData data) {
    }

    @Override
    public void deleteComment(final boolean isShow, String replyRootId, String replyId) {
        // Takes five format arguments, so DELETE_COMMENT_URL must have five placeholders in this
        // order. The request uses method 0, like the queries, with no parameter map.
        String url = String.format(Urls.DELETE_COMMENT_URL, APP_ID, bizType, appItemId, replyRootId, replyId);
        JsonRequest<DeleteCommentResult> request = new JsonRequest<DeleteCommentResult>(0, url, new RequestHandlerListener<DeleteCommentResult>(getContext()) {

            @Override
            public void onSuccess(String url, DeleteCommentResult data) {
                Log.i("test", "onSuccess data = " + data);
                // Forwards only the inner DeleteCommentData to the hook.
                CommentPresenter.this.onReplyDeleted(data.getData());
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                Log.i("test", "request = " + request.getUrl());
                if (isShow) {
                    CommentPresenter.this.showDialog(request);
                }
            }

            @Override
            public void onFailure(String url, int errCode, String msg, Object data) {
                super.onFailure(url, errCode, msg, data);
                Log.i("test", "onFailure code = " + errCode + ", str = " + msg + ", obj = " + data);
                CommentPresenter.this.showToast(msg);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                if (isShow) {
                    CommentPresenter.this.hideDialog(request);
                }
            }
        }, DeleteCommentResult.class);
        send(request);
    }

    /**
     * Empty here; deleteComment's success callback calls it.
     */
    public void onReplyDeleted(DeleteCommentResult.DeleteCommentData data) {
    }
}
