/*
 * Drives the exchange area of a group: it lists communications, pages through replies, posts new
 * communications or replies, and deletes an entry. Each call builds a typed JsonRequest whose
 * listener follows the same pattern. On start it optionally shows a dialog. On failure it calls
 * onGetDataFailure and then toasts the message. On end it hides the dialog and calls onGetDataEnd.
 * Parsed data is passed to a per-call empty hook that a subclass overrides. The listing, replies
 * and delete calls use method code 0, and the two add calls use 1 with a parameter map.
 */
package com.quanorio.tougu.module.group.presenter;

import com.quanorio.tougu.module.group.Urls;
import com.quanorio.tougu.module.group.jsonbean.AddCommunicationResult;
import com.quanorio.tougu.module.group.jsonbean.AddReplyResult;
import com.quanorio.tougu.module.group.jsonbean.CommunicationReplyResult;
import com.quanorio.tougu.module.group.jsonbean.DelCommunicationResult;
import com.quanorio.tougu.module.group.jsonbean.GroupCommunicationResult;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;

import java.util.HashMap;
import java.util.Map;

import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;

/**
 * 交流专区
 */
public class GroupCommunicationsPresenter extends RequestPresenter {

    public GroupCommunicationsPresenter(RequestSender sender) {
        super(sender);
    }

    /**
     * 获得交流专区列表
     */
    public void getCommunications(final boolean isShowLoading, final int groupId) {
        // groupId is substituted into Urls.GROUP_COMMUNICATION; the whole
        // GroupCommunicationResult, not its inner data, goes to onGetCommunication.
        JsonRequest<GroupCommunicationResult> request = new JsonRequest<>(0, String.format(Urls.GROUP_COMMUNICATION, groupId), new RequestHandlerListener<GroupCommunicationResult>(getContext()) {
            @Override
            public void onSuccess(String url, GroupCommunicationResult result) {
                GroupCommunicationsPresenter.this.onGetCommunication(result);
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (isShowLoading) {
                    GroupCommunicationsPresenter.this.showDialog(request);
                }
            }

            @Override
            public void onFailure(String url, int errCode, String errMsg, Object extra) {
                super.onFailure(url, errCode, errMsg, extra);
                // The failure hook runs before the toast, and both run before onEnd's
                // onGetDataEnd.
                GroupCommunicationsPresenter.this.onGetDataFailure();
                GroupCommunicationsPresenter.this.showToast(errMsg);

            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                if (isShowLoading) {
                    GroupCommunicationsPresenter.this.hideDialog(request);
                }
                // onGetDataEnd is shared by all five requests, so an override must not assume
                // which call ended.
                GroupCommunicationsPresenter.this.onGetDataEnd();
            }

        }, GroupCommunicationResult.class);
        send(request);
    }

    public void onGetCommunication(GroupCommunicationResult communicationResult) {

    }

    /**
     * 获得回复
     */
    public void getReplies(final boolean isShowLoading, final int groupId, String id, final int page, final int type, final String extra) {
        // Every value is a String, so numbers are concatenated with "". For example, page 2 and
        // type 1 give currentPage "2" and type "1".
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", "" + page);
        // Integer.MAX_VALUE becomes "2147483647", so each page asks for as many replies as an int
        // can count.
        params.put("pageSize", "" + Integer.MAX_VALUE);
        params.put("type", "" + type);
        // A fixed version value sent with every reply query.
        params.put("v", "3.0");
        // Both groupId and the reply-thread id are formatted into the URL, while the query values
        // travel in params.
        JsonRequest<CommunicationReplyResult> request = new JsonRequest<>(0, String.format(Urls.GROUP_COMMUNICATION_REPLY, groupId, id), params, new RequestHandlerListener<CommunicationReplyResult>(getContext()) {
            @Override
            public void onSuccess(String url, CommunicationReplyResult result) {
                GroupCommunicationsPresenter.this.onGetReply(result);
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (isShowLoading) {
                    GroupCommunicationsPresenter.this.showDialog(request);
                }
            }

            @Override
            public void onFailure(String url, int errCode, String errMsg, Object extra) {
                super.onFailure(url, errCode, errMsg, extra);
                GroupCommunicationsPresenter.this.onGetDataFailure();
                GroupCommunicationsPresenter.this.showToast(errMsg);

            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                if (isShowLoading) {
                    GroupCommunicationsPresenter.this.hideDialog(request);
                }
                GroupCommunicationsPresenter.this.onGetDataEnd();
            }

        }, CommunicationReplyResult.class);
        send(request);
    }

    public void onGetReply(CommunicationReplyResult communicationReplyResult) {
    }

    /**
     * 添加交流回复
     */
    public void addReply(final boolean isShowLoading, final int groupId, String itemTitle, String itemUrl, final String content, String replyRootId, String replyToId, int type, String receiverId, String senderName, String receiverName) {
        // Same nine fields as addCommunication. Strings go in as given, and type is converted with
        // + "".
        Map<String, String> params = new HashMap<>();
        params.put("itemTitle", itemTitle);
        params.put("itemUrl", itemUrl);
        params.put("content", content);
        params.put("replyRootId", replyRootId);
        params.put("replyToId", replyToId);
        params.put("type", type + "");
        params.put("receiverId", receiverId);
        params.put("senderName", senderName);
        params.put("receiverName", receiverName);
        // This uses the same URL template as addCommunication; only the parsed type AddReplyResult
        // and the success hook differ.
        JsonRequest<AddReplyResult> request = new JsonRequest<>(1, String.format(Urls.GROUP_ADD_COMMUNICATION, groupId), params, new RequestHandlerListener<AddReplyResult>(getContext()) {
            @Override
            public void onSuccess(String url, AddReplyResult result) {
                // Only the inner AddReplyData is handed on, taken from result.getData().
                GroupCommunicationsPresenter.this.onReplyAdded(result.getData());
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (isShowLoading) {
                    GroupCommunicationsPresenter.this.showDialog(request);
                }
            }

            @Override
            public void onFailure(String url, int errCode, String errMsg, Object extra) {
                super.onFailure(url, errCode, errMsg, extra);
                GroupCommunicationsPresenter.this.onGetDataFailure();
                GroupCommunicationsPresenter.this.showToast(errMsg);

            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                if (isShowLoading) {
                    GroupCommunicationsPresenter.this.hideDialog(request);
                }
                GroupCommunicationsPresenter.this.onGetDataEnd();
            }

        }, AddReplyResult.class);
        send(request);
    }

    /**
     * Empty hook receiving the data of a newly added reply.
     */
    public void onReplyAdded(AddReplyResult.AddReplyData addReplyData) {
    }

    /**
     * 添加交流
     */
    public void addCommunication(final boolean isShowLoading, final int groupId, String itemTitle, String itemUrl, final String content, String replyRootId, String replyToId, int type, String receiverId, String senderName, String receiverName) {
        // Field set identical to addReply, keyed the same way.
        Map<String, String> params = new HashMap<>();
        params.put("itemTitle", itemTitle);
        params.put("itemUrl", itemUrl);
        params.put("content", content);
        params.put("replyRootId", replyRootId);
        params.put("replyToId", replyToId);
        params.put("type", type + "");
        params.put("receiverId", receiverId);
        params.put("senderName", senderName);
        params.put("receiverName", receiverName);


        // Method code 1 with a body map, formatted against Urls.GROUP_ADD_COMMUNICATION using
        // groupId.
        JsonRequest<AddCommunicationResult> request = new JsonRequest<>(1, String.format(Urls.GROUP_ADD_COMMUNICATION, groupId), params, new RequestHandlerListener<AddCommunicationResult>(getContext()) {
            @Override
            public void onSuccess(String url, AddCommunicationResult result) {
                // Unwraps AddCommunicationResult to its data before calling the hook.
                GroupCommunicationsPresenter.this.onCommunicationAdded(result.getData());
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (isShowLoading) {
                    GroupCommunicationsPresenter.this.showDialog(request);
                }
            }

            @Override
            public void onFailure(String url, int errCode, String errMsg, Object extra) {
                super.onFailure(url, errCode, errMsg, extra);
                GroupCommunicationsPresenter.this.onGetDataFailure();
                GroupCommunicationsPresenter.this.showToast(errMsg);

            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                if (isShowLoading) {
                    GroupCommunicationsPresenter.this.hideDialog(request);
                }
                GroupCommunicationsPresenter.this.onGetDataEnd();
            }

        }, AddCommunicationResult.class);
        send(request);
    }

    public void onCommunicationAdded(AddCommunicationResult.AddCommunicationData addCommunicationData) {
    }

    /**
     * 删除交流或回复
     */
    public void delete(final boolean isShowLoading, final int groupId, String id, String parentId) {
        // groupId, id and parentId are formatted in that order into Urls.GROUP_DEL_COMMUNICATION,
        // so the template's placeholders must match that order.
        JsonRequest<DelCommunicationResult> request = new JsonRequest<>(0, String.format(Urls.GROUP_DEL_COMMUNICATION, groupId, id, parentId), new RequestHandlerListener<DelCommunicationResult>(getContext()) {
            @Override
            public void onSuccess(String url, DelCommunicationResult result) {
                // The hook receives DelCommunicationData from result.getData().
                GroupCommunicationsPresenter.this.onDeleted(result.getData());
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (isShowLoading) {
                    GroupCommunicationsPresenter.this.showDialog(request);
                }
            }

            @Override
            public void onFailure(String url, int errCode, String errMsg, Object extra) {
                super.onFailure(url, errCode, errMsg, extra);
                GroupCommunicationsPresenter.this.onGetDataFailure();
                GroupCommunicationsPresenter.this.showToast(errMsg);

            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                if (isShowLoading) {
                    GroupCommunicationsPresenter.this.hideDialog(request);
                }
                GroupCommunicationsPresenter.this.onGetDataEnd();
            }

        }, DelCommunicationResult.class);
        send(request);
    }

    public void onDeleted(DelCommunicationResult.DelCommunicationData delCommunicationData) {
    }

    /**
     * Empty hook called from every request's onEnd after the dialog is hidden.
     */
    public void onGetDataEnd() {
    }

    /**
     * Empty hook called from every request's onFailure, before the error toast.
     */
    public void onGetDataFailure() {
    }

}
