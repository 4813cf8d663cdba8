/*
 * Fetches the chat conversation list from the server and turns it into Conversation objects for
 * the message page. requestConversationList sends the request. On success, fillData merges each
 * chat entry and each system message with the conversations ChatManager already holds.
 * ajustMessageList then trims the type 8 and 17 entries, and onConversationListReqest broadcasts a
 * refresh when ChatManager reports something new. The request field is shared so that
 * cancelRequestList can cancel the last list request, and the empty on… methods do nothing here,
 * so a subclass can override them to react.
 */
package com.quanorio.tougu.presenter;

import android.content.Intent;

import com.quanorio.tougu.layout.self.data.MessageBodyConverastion;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatManager;
import unnamed.Conversation;
import unnamed.ImUrls;
import unnamed.JsonRequest;
import unnamed.Logger2;
import unnamed.MessageConversationResult;
import unnamed.RequestPresenter;
import unnamed.RequestSender;
import unnamed.UserDetailResult;
import unnamed.UserManager;

/**
 * 消息页面
 */
public class IMsgPresenter extends RequestPresenter {

    public static String ACTION_REFRESH_STOCK = "stock_refresh";

    public IMsgPresenter(RequestSender requestSender) {
        super(requestSender);
    }

    /**
     * Holds the most recent list request; each requestConversationList call replaces it, so
     * cancelRequestList only reaches the latest one.
     */
    JsonRequest<MessageConversationResult> request = null;

    /**
     * 请求聊天消息列表
     *
     * @param isShowLoading 是否显示加载动画
     */
    public void requestConversationList(final boolean isShowLoading) {
        String strUrl = ImUrls.MSG_CONVERSATION_LIST;

        // Method code 0 with no parameter map; the listener shows and hides the loading indicator
        // only when isShowLoading is true, and passes the parsed result through fillData.
        request = new JsonRequest<MessageConversationResult>(0, strUrl, new RequestHandlerListener<MessageConversationResult>(getContext()) {
            @Override
            public void onSuccess(String requestUrl, MessageConversationResult result) {

                // fillData returns null for a null result or a non-zero return code; trimming is
                // then skipped, but onConversationListReqest is still called with null.
                List<Conversation> list = fillData(result);
                if (
                        list != null) {
                    ajustMessageList(list);
                }
                onConversationListReqest(list);
            }

            @Override
            public void onFailure(String requestUrl, int resultCode, String msg, Object data) {
                super.onFailure(requestUrl, resultCode, msg, data);
                showToast(msg);
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (isShowLoading) {
                    showLoading(request);
                }

            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                if (isShowLoading) {
                    hideLoading(request);
                }

                // Called from onEnd after hideLoading, so a subclass override runs once the
                // request has finished.
                onConversationListReqestEnd();
            }
        }, MessageConversationResult.class);

        send(request);
    }

    public void cancelRequestList() {
        if (request != null) {
            cancel(request);
        }
    }


    public void onConversationListReqest(List<Conversation> list) {
        // Sends the JRJ_FRESH_INFORMATION_ACTION broadcast only when ChatManager reports a new
        // message and a context is still available; the list argument is not read here.
        if (ChatManager.getInstance().checkHasNew() && getContext() != null) {
            Intent intent = new Intent("JRJ_FRESH_INFORMATION_ACTION");
            getContext().sendBroadcast(intent);
        }
    }

    public void onConversationListReqestEnd() {

    }

    public void onAlarmAdd(String requestUrl) {
    }

    public void onAlarmDelete(String requestUrl) {
    }

    public void onAlarmList(String requestUrl) {
    }

    /**
     * 数据格式统一
     */
    private synchronized List<Conversation> fillData(final MessageConversationResult result) {

        // Synchronized on the presenter so that two overlapping responses are not merged into
        // ChatManager's conversations at the same time.
        if (result == null) {
            return null;
        } else if (result.getRetCode() == 0) {


            // Chat entries: each one is matched by id to a stored conversation, or a new one is
            // created.
            List<MessageConversationResult.ConversationData> listResult = result.getData();
            List<Conversation> list = new ArrayList<>();
            //聊天消息
            for (MessageConversationResult.ConversationData item : listResult) {
                // Entries without a message or sender id can neither be shown nor compared, so
                // they are dropped.
                if (item.getImMessage() == null || item.getImMessage().getSenderId() == null)
                    continue;

                Conversation conversation = ChatManager.getInstance().getConversationById(item.getId());
                // A stored conversation is flagged new only when the incoming message id differs
                // from the stored one and the sender is someone else, so the user's own messages
                // never raise the flag.
                if (conversation == null) {
                    conversation = new Conversation();
                } else if (!String.valueOf(item.getImMessage().getId()).equals(conversation.getMsg().getId()) &&
                        !item.getImMessage().getSenderId().equals(UserManager.getInstance().getUserId())) {
                    conversation.setNew(true);
                }

                // gid 0 or a negative gtype marks a private chat (type 1); anything else is a
                // group chat (type 2).
                if (item.getGid() == 0 || item.getGtype() < 0) {
                    //私信
                    conversation.setType(1);
                    List<UserDetailResult.UserDetailInfo> userDetailResults = item.getUserList();
                    // A private chat with no user list is skipped entirely and never added to the
                    // result.
                    if (userDetailResults == null) continue;
                    // The first user whose id differs from the current user becomes the displayed
                    // partner and name; if every listed user is the current user, neither is set.
                    for (UserDetailResult.UserDetailInfo userDetailResult : userDetailResults) {
                        if (!userDetailResult.getUserId().equals(UserManager.getInstance().getUserId())) {
                            conversation.setToUser(userDetailResult);//显示对方
                            conversation.setName(userDetailResult.getUserName());
                            break;
                        }
                    }
                    conversation.setUserNum(1);
                } else {
                    conversation.setType(2);//群聊
                    conversation.setName(item.getName());
                    conversation.setGroupId(item.getGid());
                    conversation.setGroupType(item.getGtype());
                }
                // Reuses the stored message body and only swaps in the new message, so the other
                // fields already on it are kept.
                MessageBodyConverastion msgBean = conversation.getMsg();
                if (msgBean == null) {
                    msgBean = new MessageBodyConverastion(item.getImMessage());
                } else {
                    msgBean.setMsg(item.getImMessage());
                }
                conversation.setMsg(msgBean);

                conversation.setConversationId(item.getId());

                // A logged-out session uses user id "0".
                if (UserManager.getInstance().isLogin()) {
                    conversation.setUserId(UserManager.getInstance().getUserId());
                } else {
                    conversation.setUserId("0");
                }
                list.add(conversation);
            }
            // System messages: each one maps to a client type through ChatManager, and a negative
            // type means it is skipped.
            List<MessageConversationResult.SystemMessage> systemDatas = result.getSystemData();
            //系统消息
            for (MessageConversationResult.SystemMessage systemItem : systemDatas) {
                int type = ChatManager.getInstance().getMsgTypeFromSystemType(systemItem.getMtype());
                if (type < 0) continue;

                // Timestamps below 31507200000 are taken as seconds and scaled to milliseconds, so
                // 1600000000 becomes 1600000000000; larger values are kept as milliseconds.
                long time = systemItem.getCtime();
                // 秒级时间戳转为毫秒
                if (time < 31507200000L) {
                    time = time * 1000;
                }
                // System conversations use -type as their id, looked up first in ChatManager and
                // then in this batch's list. Both times are divided by 1000 before the comparison,
                // so only a message newer by whole seconds replaces the conversation: stored
                // 1000500 ms against incoming 1000900 ms gives 1000 < 1000, which is false, so
                // nothing changes.
                Conversation conversationNew = getConversationBean(-type, list);
                //较新的消息覆盖较旧的消息
                if (conversationNew.getTime() / 1000 < time / 1000) {
                    //当系统消息是新消息时，要更新新消息的状态和内容，覆盖之前的消息数据
                    conversationNew.setNew(true);
                    // Clears the delete mark, so a conversation removed earlier reappears when a
                    // newer system message arrives.
                    conversationNew.setDelete(false);
                    conversationNew.setType(type);
                    conversationNew.setConversationId(-type);//使用为负数的 msgType 作为 conversationId
                    conversationNew.setName(ChatManager.getInstance().getMsgTitleFromClientType(type));
                    if (UserManager.getInstance().isLogin()) {
                        conversationNew.setUserId(UserManager.getInstance().getUserId());
                    } else {
                        conversationNew.setUserId("0");
                    }

                    MessageBodyConverastion msg = conversationNew.getMsg();
                    if (msg == null) {
                        // A new body gets -type as its conversation id and a database id built
                        // from the user id and that conversation id.
                        msg = new MessageBodyConverastion();
                        if (msg.getConversationId() == 0) {
                            msg.setConversationId(-type);//使用为负数的 msgType 作为 conversationId
                        }
                        msg.setId(CommonUtils.getConversationDbId(conversationNew.getUserId(), "" + msg.getConversationId()));//重新生成DBId
                    }
                    // Covers a reused body that still has no conversation id.
                    if (msg.getConversationId() == 0) {
                        msg.setConversationId(-type);//使用为负数的 msgType 作为 conversationId
                    }
                    msg.setNotificationID(systemItem.getRefcontentid());
                    // ChatManager builds the displayed text from the system type and the title,
                    // content, summary and structured data fields.
                    String content = ChatManager.getInstance().getMsgContentFromSystemType(systemItem.getMtype(), systemItem.getTitle(), systemItem.getContent(), systemItem.getSummary(), systemItem.getStrudata());
                    msg.setContent(content);
                    Logger2.info(type + "", msg.getContent());
                    conversationNew.setMsg(msg);
                    msg.setCtime(time);
                    list.add(conversationNew);
                }
            }
            // ChatManager merges the batch into its stored list, and the list it returns is what
            // the caller receives.
            List<Conversation> results = ChatManager.getInstance().updateConversationList(list);
            return results;
        }
        return null;

    }

    private Conversation getConversationBean(int id, List<Conversation> newData) {
        // Looks up the stored conversation first, then the conversations built earlier in this
        // batch, and finally creates an empty one, so the result is never null.
        Conversation ret = ChatManager.getInstance().getConversationById(id);
        //库中查不到时，尝试在本次调用的列表中寻找相关会话
        if (ret == null && newData != null) {
            for (Conversation temp : newData) {
                if (temp.getConversationId() == id) {
                    ret = temp;
                    break;
                }
            }
        }
        //都找不到时新建会话
        if (ret == null) {
            ret = new Conversation();
        }
        return ret;
    }

    /**
     * 类型 8 和 17 的会话只保留列表中的第一条
     */

    private void ajustMessageList(List<Conversation> messageBeans) {
        // Collects type 8 and 17 conversations in reverse order by inserting each one at the
        // front, then removes all but the last one collected, which is the earliest in
        // messageBeans. Both types share one slot: [A(8), B(3), C(17), D(8)] gives _temp [D, C,
        // A], so D and C are removed, leaving [A, B].
        List<Conversation> _temp = new ArrayList<Conversation>();
        for (int k = 0; k < messageBeans.size(); k++) {
            if (messageBeans.get(k).getType() == 8 || messageBeans.get(k).getType() == 17) {
                _temp.add(0, messageBeans.get(k));
            }
        }
        if (_temp.size() > 1) {
            for (int k = 0; k < _temp.size() - 1; k++) {
                messageBeans.remove(_temp.get(k));
            }
        }
    }
}
