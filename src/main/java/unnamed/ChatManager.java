/*
 * Keeps the in-memory, newest-first list of message conversations for the signed-in user, or the
 * list stored under user id "0" when logged out. It loads that list through MessageDbManager and
 * writes it back on changes. A single instance is created lazily. Loading reads the user id and
 * isTougu flag from UserManager, drops conversation types the current role should not see, and
 * sorts by time. Mutating methods find a conversation in dataArray by conversation id, group id or
 * string id, change it, persist it, and often reload the whole list through initMessage. Helper
 * methods translate between client conversation types and system message types and build titles
 * and preview text for them.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.layout.self.data.MessageBodyConverastion;
import com.quanorio.tougu.layout.self.data.MessageGroupItemInfo;
import com.quanorio.tougu.module.group.jsonbean.CommunicationMessageResult;
import com.quanorio.tougu.net.result.tougu.MessageItemResult;
import com.quanorio.tougu.utils.CommonUtils;
import com.quanorio.tougu.utils.JSONUtils;
import com.quanorio.tougu.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatManager
{
    /**
     * Created once by init; getInstance falls back to the application context when init was never
     * called.
     */
    private static ChatManager INSTANCE = null;
    /**
     * Client-side conversation types: they label Conversation entries and select titles in
     * getMsgTitleFromClientType; several share a value with a system type below, e.g. 17, 22, 24,
     * 25 and 51.
     */
    public static final int MSG_TYPE_CLIENT_P2P = 1;
    public static final int MSG_TYPE_CLIENT_GROUP = 2;
    public static final int MSG_TYPE_CLIENT_NEWSIGN = 3;
    public static final int MSG_TYPE_CLIENT_LIVE = 4;
    public static final int MSG_TYPE_CLIENT_ASKME = 5;
    public static final int MSG_TYPE_CLIENT_ALARM = 6;
    public static final int MSG_TYPE_CLIENT_SYSTEM = 7;
    public static final int MSG_TYPE_CLIENT_PORTFOLIO = 8;
    public static final int MSG_TYPE_CLIENT_GROUP_SIGNUSER = 9;
    public static final int MSG_TYPE_CLIENT_GROUP_ATTENTIONUSER = 10;
    public static final int MSG_TYPE_CLIENT_ANSWERME = 11;
    public static final int MSG_YTPE_CLIENT_GORUP_COMMUNICATION = 17;
    public static final int MSG_YTPE_GORUP_COMMUNICATION = 17;
    public static final int MSG_TYPE_CLIENT_ZI_CAOPAN = 24;
    public static final int MSG_TYPE_ZI_CAOPAN = 24;
    public static final int MSG_TYPE_CLIENT_ZI_LIANGHUA = 25;
    public static final int MSG_TYPE_ZI_LIANGHUA = 25;
    public static final int MSG_TYPE_CLIENT_COMMENT = 22;
    public static final int MSG_TYPE_COMMENT_MSG = 22;
    public static final int MSG_TYPE_CLIENT_TRADE = 51;
    public static final int MSG_TYPE_TRADE_MSG = 51;
    /**
     * System message types, as read by getMsgContentFromSystemType; getSystemTypeByType and
     * getMsgTypeFromSystemType convert between these and the client types above, e.g. system 6 and
     * 11 both map to client 5.
     */
    public static final int MSG_TYPE_SYSTEM = 1;
    public static final int MSG_TYPE_STOCK_YJ = 2;
    public static final int MSG_TYPE_SIGN = 5;
    public static final int MSG_TYPE_LIVE = 4;
    public static final int MSG_TYPE_ANSWERME = 3;
    public static final int MSG_TYPE_ASKME = 6;
    public static final int MSG_TYPE_GUANZHU = 7;
    public static final int MSG_TYPE_COMMENT = 8;
    public static final int MSG_TYPE_GROUP_MSG = 9;
    public static final int MSG_TYPE_SIGN_MSG = 14;
    public static final int MSG_TYPE_SIGN_MSG_SINGLE = 15;
    public static final int MSG_TYPE_NEICAN_MSG_SINGLE = 16;
    public static final int MSG_TYPE_UNSIGNED = 12;
    public static final int MSG_TYPE_REANSWER = 10;
    public static final int MSG_TYPE_REASK = 11;
    public static final int MSG_TYPE_STOCK_GROUP = 13;
    public static final int MSG_TYPE_SYSTEM_EXT = 21;
    private static final String SAVE_KEY = "_message_list";
    private Context context;
    public String currUserId;
    public boolean isTougu;
    /**
     * Plain flag kept for callers through isChating and setChating; nothing else in this class
     * reads it.
     */
    private boolean chating = false;
    private MessageDbManager mMsgDbManager = null;
    /**
     * At most one of curreMessageUser and currentMessageGroup is set, because each setter clears
     * the other.
     */
    public Object curreMessageUser;
    public MessageGroupItemInfo currentMessageGroup;
    /**
     * Conversations for the current user, filtered by isProperConversation and sorted newest first
     * by initMessage; entries flagged deleted by deleleConversation are skipped by
     * getMsgItemBeanArray and checkHasNew.
     */
    private List<Conversation> dataArray;
    
    /**
     * Loading happens in the constructor, so the first getInstance call already reads UserManager
     * and the database.
     */
    private ChatManager(Context context)
    {
    	this.context = context;
    	initUserMessageData();
    }

    /**
     * Only the first call creates the instance; a later call with another context leaves the
     * existing instance and its context in place.
     */
    public static void init(Context context)
    {
        if (INSTANCE == null)
        {
            INSTANCE = new ChatManager(context);
        }
    }

    public static synchronized ChatManager getInstance()
    {
        if (INSTANCE == null)
        {
            init(MyApplication.get());
        }
        return INSTANCE;
    }

    public boolean isChating()
    {
        return this.chating;
    }

    public void setChating(boolean chating)
    {
        this.chating = chating;
    }

    public Object getCurreMessageUser()
    {
        return this.curreMessageUser;
    }

    public void setCurreMessageUser(Object user)
    {
        this.curreMessageUser = user;
        this.currentMessageGroup = null;
    }

    public MessageGroupItemInfo getCurrentMessageGroup()
    {
        return this.currentMessageGroup;
    }

    public void setCurrentMessageGroup(MessageGroupItemInfo currentMessageGroup)
    {
        this.currentMessageGroup = currentMessageGroup;
        this.curreMessageUser = null;
    }

    /**
     * Requires a current group: with currentMessageGroup null this throws NullPointerException. It
     * calls clear on the list returned by getUserList.
     */
    public void clearGroup()
    {
        this.currentMessageGroup.getUserList().clear();
    }

    /**
     * Refreshes the cached user id and isTougu flag, which updateMessageInfo later compares with
     * UserManager to detect an account switch, then reloads the list.
     */
    private void initUserMessageData()
    {
        this.currUserId = UserManager.getInstance().getUserId();
        this.isTougu = UserManager.getInstance().isTougu();
        this.mMsgDbManager = MessageDbManager.getInstance(this.context);
        initMessage();
    }

    private synchronized void initMessage()
    {
    	// Logged-out users read the conversations stored under user id "0".
    	if(UserManager.getInstance().isLogin()){
	        this.currUserId = UserManager.getInstance().getUserId();
	        this.isTougu = UserManager.getInstance().isTougu();
	        this.dataArray = this.mMsgDbManager.queryConversationlist(this.currUserId);
    	}else {
    		this.dataArray = this.mMsgDbManager.queryConversationlist("0");
    	}
        
        // A new list is built instead of removing while iterating, which would throw
        // ConcurrentModificationException in the for-each loop.
        List<Conversation> dataArrayClone = new ArrayList<Conversation>();
        
        for(Conversation tmpbean:dataArray){
        	if(isProperConversation(tmpbean)){
        		dataArrayClone.add(tmpbean);
        	}
        }
        dataArray = dataArrayClone;
        // Newest first; getLastMaxIdByMsgType relies on this order to find the latest entry of a
        // type.
        sortList(this.dataArray);
    }

    /**
     * Joins the current group's user names with commas, e.g. users "A" and "B" give "A,B"; returns
     * "" with no group, no user list or no users.
     */
    public String getUserNameStr()
    {
        String result = "";
        if ((this.currentMessageGroup != null) && (this.currentMessageGroup.getUserList() != null))
        {
            for (ConversationUser userbean : this.currentMessageGroup.getUserList())
            {
                if (TextUtils.isEmpty(result)) {
                    result = userbean.getUserName();
                } else {
                    result = result + "," + userbean.getUserName();
                }
            }
        }
        return result;
    }

    /**
     * Maps a client type to the system types it covers, e.g. 7 gives [1, 12, 14, 15, 9] and 11
     * gives [3, 10]. Type 51 and any type not listed give a one-element list holding the type
     * itself, so the result is never null.
     */
    public List<Integer> getSystemTypeByType(int type)
    {
        List<Integer> typeArray = null;
        switch (type)
        {
            case 5:
                typeArray = Arrays.asList(new Integer[] { Integer.valueOf(6), Integer.valueOf(11) });
                break;
            case 3:
                typeArray = Arrays.asList(new Integer[] { Integer.valueOf(5) });
                break;
            case 11:
                typeArray = Arrays.asList(new Integer[] { Integer.valueOf(3), Integer.valueOf(10) });
                break;
            case 7:
                typeArray = Arrays.asList(new Integer[] { Integer.valueOf(1), Integer.valueOf(12), Integer.valueOf(14), Integer.valueOf(15), Integer.valueOf(9) });

                break;
            case 6:
                typeArray = Arrays.asList(new Integer[] { Integer.valueOf(2) });
                break;
            case 8:
                typeArray = Arrays.asList(new Integer[] { Integer.valueOf(13) });
                break;
            case 17:
            	typeArray = Arrays.asList(new Integer[] { Integer.valueOf(17) });
                break;
            case 25:
            	typeArray = Arrays.asList(new Integer[] { Integer.valueOf(25) });
            	break;
            case 24:
            	typeArray = Arrays.asList(new Integer[] { Integer.valueOf(24) });
            	break;
            case 22:
                typeArray = Arrays.asList(new Integer[] { Integer.valueOf(22) });
            	break;
            case 51:
            	typeArray = Arrays.asList(new Integer[] { Integer.valueOf(51) });
            default:
            	typeArray = Arrays.asList(new Integer[] { Integer.valueOf(type) });
        }
        return typeArray;
    }

    /**
     * Reverse of getSystemTypeByType: several system types collapse to one client type (1, 9, 12,
     * 14, 15 and 21 all give 7), and an unknown type gives -1.
     */
    public int getMsgTypeFromSystemType(int type)
    {
        int msgType = -1;
        switch (type)
        {
            case 4:
                msgType = 4;
                break;
            case 5:
                msgType = 3;
                break;
            case 2:
                msgType = 6;
                break;
            case 6:
            case 11:
                msgType = 5;
                break;
            case 3:
            case 10:
                msgType = 11;
                break;
            case 1:
            	msgType = 7;
            	break;
            case 15:
            	msgType = 7;
            	break;
            case 14:
            	msgType = 7;
            	break;
            case 12:
            	msgType = 7;
            	break;
            case 9:
            	msgType = 7;
            	break;
            case 16:
            	msgType = 16;
            	break;
            case 13:
                msgType = 8;
                break;
            case 17:
            	msgType = 17;
            	break;
            case 24:
            	msgType = 24;
            	break;
            case 25:
            	msgType = 25;
            	break;
            case 22:
            	msgType = 22;
            	break;
            case 51:
            	msgType = 51;
            	break;
            case 21:
            	msgType = 7;
            	break;
        }
        return msgType;
    }
    
    /**
     * Client type to display title; types without a case, such as 1 and 2, give "", and 8 and 17
     * share one title.
     */
    public String getMsgTitleFromClientType(int type) {
    	String msgTitle = "";
    	switch(type) {
			case MSG_TYPE_CLIENT_ANSWERME:
				msgTitle = "回答我的";
				break;
			case MSG_TYPE_CLIENT_ALARM:
				msgTitle = "股价预警";
				break;
			case MSG_TYPE_CLIENT_ASKME:
				msgTitle = "提问我的";
				break;
			case MSG_YTPE_CLIENT_GORUP_COMMUNICATION:
				msgTitle = "组合跟投";
				break;
			case MSG_TYPE_CLIENT_LIVE:
				msgTitle = "直播通知";
				break;
			case MSG_TYPE_CLIENT_NEWSIGN:
				msgTitle = "新增签约用户";
				break;
			case MSG_TYPE_CLIENT_PORTFOLIO:
				msgTitle = "组合跟投";
				break;
			case MSG_TYPE_CLIENT_SYSTEM:
				msgTitle = "通知中心";
				break;
			case MSG_TYPE_CLIENT_COMMENT:
				msgTitle = "评论我的";
				break;
			case MSG_TYPE_CLIENT_TRADE:
				msgTitle = "交易提醒";
				break;
			case MSG_TYPE_CLIENT_ZI_CAOPAN:
				msgTitle = "Z点操盘";
				break;
			case 16:
				msgTitle = "内参";
				break;
			case MSG_TYPE_CLIENT_ZI_LIANGHUA:
				msgTitle = "Z量化";
				break;
		}
    	return msgTitle;
    }

    /**
     * Builds a one-line preview for a message of the given system type, returning "" when the JSON
     * payload is empty. For types other than 2, 3, 5, 6, 13, 14, 15, 16 and 51, a non-blank plain
     * message is used as-is. Otherwise the passed title is rewritten per type, and the result is
     * that title trimmed, or "" if it ends up null.
     */
    public String getMsgContentFromSystemType(int type, String groupName, String title, String message, String messagejsonstring)
    {
        String content = "";
        if (TextUtils.isEmpty(messagejsonstring))
        {
            content = "";
        }
        else if ((!StringUtils.isBlank(message)) && (type != 2) && (type != 5) && (type != 13) && (type != 14) && (type != 15) && (type != 16) && (type != 3) && (type != 6) && (type != 51))
        {
        	// Because this branch takes every non-blank message of the remaining types, types 17,
        	// 22, 1, 9, 12 and 4 reach their own handling below only when message is blank.
        	content = message.trim();
        } else if(type == 17){
        	// Type 17 text comes from CommonUtils.getCommunicationContent on the parsed item; if
        	// parsing yields null the passed title is kept.
        	CommunicationMessageResult.CommunicationMessageItem item = JSONUtils.parseObject(messagejsonstring, CommunicationMessageResult.CommunicationMessageItem.class);
        	if(item != null){
        		title = CommonUtils.getCommunicationContent(item);
        	}
        	content = title == null ? "" : title.trim();
        }else if(type == 51){
        	String extContent = null;
            try
            {
                // Type 51 becomes "[title]summary" from the payload fields, e.g. title "A" and
                // summary "B" give "[A]B"; missing fields read as "", and invalid JSON falls back
                // to the raw message.
                JSONObject param = new JSONObject(messagejsonstring);
                String title2 = param.optString("title");
                extContent = param.optString("summary");
                title = "[" + title2 + "]" + extContent;
            } catch (JSONException e) {
            	title = message;
            }
            content = title == null ? "" : title.trim();
        }else if(type == 22){
        	String extContent = null;
            try
            {
                // Type 22 becomes the sender name, a full-width colon and the reply text, e.g.
                // "X：ok"; invalid JSON falls back to the raw message.
                JSONObject param = new JSONObject(messagejsonstring);
                String sender = param.optString("sendername");
                extContent = param.optString("replycontent");
                title = sender + "："+ extContent;
            } catch (JSONException e) {
            	title = message;
            }
            content = title == null ? "" : title.trim();
        }else{
            switch (type)
            {
                case 1:
                case 9:
                case 12:
                case 14:
                case 15:
                case 16:
                    // Prefixes the message with the sender's user name, e.g. sender "X" and
                    // message "hi" give "X:hi", with a null message treated as ""; if parsing
                    // fails or the name is blank the passed title is kept.
                    MessageItemResult.MsgBean userbean = JSONUtils.parseObject(messagejsonstring, MessageItemResult.MsgBean.class);
                    if ((userbean != null) && (!StringUtils.isBlank(userbean.getSenderinfo().getUserName())))
                    {
                        if (message == null) {
                            message = "";
                        }
                        title = userbean.getSenderinfo().getUserName() + ":" + message;
                    }
                    break;
                case 6:
                case 11:
                    JSONObject job = null;
                    try
                    {
                        // The sender name comes from the payload's senderinfo object; without one
                        // the prefix is empty, giving ":message".
                        job = new JSONObject(messagejsonstring);
                        JSONObject sender = (JSONObject)job.opt("senderinfo");
                        content = sender == null ? "" : sender.optString("userName");
                        title = content + ":" + message;
                    }
                    catch (JSONException e)
                    {
                        title = message;
                    }
                    break;
                case 3:
                case 10:
                    // Same sender-name prefix as the case above, for types 3 and 10.
                    job = null;
                    if (messagejsonstring == null) {
                        break;
                    }
                    try
                    {
                        job = new JSONObject(messagejsonstring);
                        JSONObject sender = (JSONObject)job.opt("senderinfo");
                        content = sender == null ? "" : sender.optString("userName");
                        title = content + ":" + message;
                    }
                    catch (JSONException e)
                    {
                        title = message;
                    }
                    break;
                case 5:
                    // Sign-up notice: the sender's name followed by a fixed suffix; an unparseable
                    // payload keeps the passed title.
                    MessageItemResult.MsgBean userbean2 = JSONUtils.parseObject(messagejsonstring, MessageItemResult.MsgBean.class);
                    if (userbean2 == null) {
                        break;
                    }
                    content = userbean2.getSenderinfo().getUserName();
                    title = content + "签约了你";
                    break;
                // Types 7 and 8 keep the passed title unchanged.
                case 7:
                	break;
                case 8:
                	break;
                case 13:
                    MessageItemResult.MsgBean msgBean = JSONUtils.parseObject(messagejsonstring, MessageItemResult.MsgBean.class);
                    if (msgBean != null)
                    {
                        // Portfolio text is built by CommonUtils.getPortfolio from the parsed
                        // bean.
                        title = CommonUtils.getPortfolio(msgBean);
                        break;
                    }
                    break;
                case 2:
                    // Group messages read "[groupName]message", e.g. "[G]hi"; a null value prints
                    // as "null" in the concatenation.
                    title = "[" + groupName + "]" + message;
                    break;
                case 4:
                    // Reuses the userbean variable declared in the first case, which is in scope
                    // across the whole switch body but unassigned on this path, so it is assigned
                    // here before use; the result is the same name prefix as for types 1 and 9.
                    userbean = JSONUtils.parseObject(messagejsonstring, MessageItemResult.MsgBean.class);
                    if (userbean != null)
                    {
                        content = message;
                        if (content == null) {
                            content = "";
                        }
                        title = userbean.getSenderinfo().getUserName() + ":" + content;
                    }

                    break;
            }
            // Every switch path ends here, so the result is the trimmed title or "".
            content = title == null ? "" : title.trim();
        }
        return content;
    }

    /**
     * Shows v while any visible conversation is unread and hides it with GONE, taking no layout
     * space, otherwise.
     */
    public void setViewMsgState(View v)
    {
        if (checkHasNew()) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * True as soon as one conversation is new and not deleted; false when the list is null or
     * nothing qualifies.
     */
    public boolean checkHasNew()
    {
        if (this.dataArray != null)
        {
            for (Conversation bean : this.dataArray) {
                if ((bean.isNew()) && (!bean.isDelete())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean updateMessageInfo()
    {
        return updateMessageInfo(true);
    }

    /**
     * Reloads only when forced, or when the cached user id is empty or differs from UserManager's,
     * or the isTougu flag changed; returns whether a reload happened. updateMessageInfo() always
     * forces it.
     */
    public boolean updateMessageInfo(boolean forceUpdate)
    {
        boolean result = false;
        if (!forceUpdate)
        {
            if ((StringUtils.isEmpty(this.currUserId)) || (!this.currUserId.equals(UserManager.getInstance().getUserId())) || (this.isTougu != UserManager.getInstance().isTougu())) {
                result = true;
            }
        }
        else {
            result = true;
        }
        if (result) {
            initUserMessageData();
        }
        return result;
    }

    /**
     * Returns a new list holding the same Conversation objects, without deleted ones. When logged
     * out, types 8, 6 and 16 are left out and their new flag is cleared in memory only, so a later
     * checkHasNew does not count them.
     */
    public List<Conversation> getMsgItemBeanArray()
    {
        List<Conversation> clonelist = new ArrayList<Conversation>();
        for (Conversation data : this.dataArray) {
        	if(!UserManager.getInstance().isLogin() && (8 == data.getType() || 6 == data.getType() || 16 == data.getType())){
        		data.setNew(false);
        	} else {
        		if(!data.isDelete()){
        			clonelist.add(data);
        		}		
        	}
        }
        return clonelist;
    }

    /**
     * Linear search by numeric conversation id; null when absent or when the list is not loaded.
     */
    public Conversation getConversationById(long id)
    {
        if (this.dataArray != null)
        {
            for (Conversation bean : this.dataArray) {
                if (bean.getConversationId() == id) {
                    return bean;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Creates or refreshes the summary row for a client type. When the new body's conversation id
     * is 0 it becomes -msgType, e.g. type 7 gives -7, and the database id is built from the
     * current user id and "-7". notificationID is date divided by 1000, which is seconds if date
     * is in milliseconds. The row is stored through updateConversationItemToNew as not new, and
     * content must be non-null.
     */
    public void updateMessageItemToDate(int msgType, long date, String content)
    {
        MessageBodyConverastion messageBody = new MessageBodyConverastion();
        if (messageBody.getConversationId() == 0L) {
            messageBody.setConversationId(-msgType);
        }
        String user = UserManager.getInstance().getUserId();
        messageBody.setId(CommonUtils.getConversationDbId(user, messageBody.getConversationId() + ""));
        messageBody.setNotificationID(date / 1000L);
        messageBody.setContent(content.trim());
        messageBody.setCtime(date);
        Conversation bean = new Conversation(msgType, user, getInstance().getMsgTitleFromClientType(msgType), false, 0, messageBody, null);
        updateConversationItemToNew(bean, false);
    }

    /**
     * Returns the time divided by 1000 of the first conversation of that type, which is the newest
     * while dataArray is in sortList order, e.g. time 1500000 gives 1500; returns -1 when none
     * exists.
     */
    public long getLastMaxIdByMsgType(int type)
    {
        long date = -1L;
        for (Conversation msgItemBean : this.dataArray) {
            if (msgItemBean.getType() == type)
            {
                date = msgItemBean.getTime() / 1000L;
                break;
            }
        }
        return date;
    }

    /**
     * Logged-in users with isTougu set do not see type 11, and other logged-in users do not see
     * type 5; with no login every conversation passes.
     */
    public boolean isProperConversation(Conversation msgItemBean)
    {
        boolean isProperConversation = true;
        if (UserManager.getInstance().isLogin()) {
            if (UserManager.getInstance().isTougu()) {
                isProperConversation = msgItemBean.getType() != 11;
            }else {
                isProperConversation = msgItemBean.getType() != 5;
            }
        }
        return isProperConversation;
    }

    /**
     * Ignores non-positive ids. It removes the first type-2 conversation with this group id from
     * memory and the database, without a reload.
     */
    public synchronized void deleteConversationByGroupId(long groupId)
    {
        if (groupId <= 0L) {
            return;
        }
        Conversation chatItemBean = null;
        if (this.dataArray != null)
        {
            for (Conversation bean : this.dataArray) {
                if ((bean.getType() == 2) && (bean.getGroupId() == groupId))
                {
                    chatItemBean = bean;
                    break;
                }
            }
        }
        if (chatItemBean != null)
        {
            this.dataArray.remove(chatItemBean);
            this.mMsgDbManager.deleteMsg(chatItemBean);
        }
    }

    /**
     * item and its message must be non-null. The message's conversation id is copied onto item
     * when non-zero, then the match is by string id. Types 2 and below are removed outright.
     * Higher types are only flagged deleted, on both the stored entry and item, then persisted and
     * reloaded from the database.
     */
    public synchronized void deleleConversation(Conversation item)
    {
        if (item.getMsg().getConversationId() != 0L) {
            item.setConversationId(item.getMsg().getConversationId());
        }
        Conversation bean = null;
        if (this.dataArray != null)
        {
            for (Conversation chatItemBean : this.dataArray) {
                if ((!StringUtils.isBlank(chatItemBean.getId())) && (chatItemBean.getId().equals(item.getId())))
                {
                    bean = chatItemBean;
                    break;
                }
            }
        }
        if (bean != null) {
            if (bean.getType() <= 2)
            {
                this.dataArray.remove(bean);
                this.mMsgDbManager.deleteMsg(bean);
            }
            else {
                if (bean != null) {
                    bean.setDelete(true);
                }
                item.setDelete(true);
                this.mMsgDbManager.updateMsg(bean);
                initMessage();
            }
        }
    }

    /**
     * Same as deleteConversationByGroupId but matches a conversation of any type with this group
     * id.
     */
    public synchronized void deleleConversationGroup(long groupId)
    {
        if (groupId <= 0L) {
            return;
        }
        Conversation chatItemBean = null;
        if (this.dataArray != null)
        {
            for (Conversation bean : this.dataArray) {
                if (bean.getGroupId() == groupId)
                {
                    chatItemBean = bean;
                    break;
                }
            }
        }
        if (chatItemBean != null)
        {
            this.dataArray.remove(chatItemBean);
            this.mMsgDbManager.deleteMsg(chatItemBean);
        }
    }

    /**
     * Upserts by the message's conversation id: an unknown conversation is appended, then the
     * stored entry takes the result of the message's copy(). After persisting, initMessage reloads
     * and re-sorts the list from the database.
     */
    public synchronized void updateConversationItem(Conversation item)
    {
        if ((item == null) || (item.getMsg() == null)) {
            return;
        }
        Conversation bean = null;
        if (this.dataArray != null)
        {
            for (Conversation chatItemBean : this.dataArray) {
                if (chatItemBean.getConversationId() == item.getMsg().getConversationId())
                {
                    bean = chatItemBean;
                    break;
                }
            }
        }
        item.setConversationId(item.getMsg().getConversationId());
        if (bean == null)
        {
            this.dataArray.add(item);
            bean = item;
        }
        bean.setMsg(item.getMsg().copy());
        bean.getMsg().setContent(bean.getMsg().getContent());
        this.mMsgDbManager.updateMsg(bean);
        initMessage();
    }

    /**
     * Merges a batch into dataArray and returns the visible list; a null batch returns dataArray
     * itself, unfiltered and without any write.
     */
    public synchronized List<Conversation> updateConversationList(List<Conversation> list)
    {
        List<Conversation> conversationArray = null;
        if (list == null) {
            conversationArray = this.dataArray;
        } else {
            if (this.dataArray != null) {
                for (Conversation chatItemBean : list)
                {
                    Conversation curChatItemBean = null;
                    boolean hasNew = false;
                    // An equal conversation id is a match and ends the scan. For types other than
                    // 1 and 2, an entry of the same type also matches unless it is newer, in which
                    // case the incoming item is dropped. For example, an incoming type 7 at time
                    // 100 against a stored type 7 at 200 is skipped, while against one at 50 it
                    // replaces that entry's message.
                    for (Conversation bean : this.dataArray) {
                        if (chatItemBean.getConversationId() == bean.getConversationId()) {
                            curChatItemBean = bean;
                            break;
                        }
                        if ((chatItemBean.getType() != 1) && (chatItemBean.getType() != 2) && (chatItemBean.getType() == bean.getType()))
                        {
                            if (chatItemBean.getTime() < bean.getTime()) {
                                hasNew = true;
                                break;
                            }
                            curChatItemBean = bean;
                        }
                    }
                    // Unmatched items are appended; matched ones take the incoming message only
                    // when it is at least as new.
                    if ((curChatItemBean == null) && (!hasNew)) {
                        this.dataArray.add(chatItemBean);
                    } else if ((curChatItemBean != null) && (!hasNew) && (chatItemBean.getTime() >= curChatItemBean.getTime())) {
                        curChatItemBean.setMsg(chatItemBean.getMsg());
                    }
                }
            }

            // The whole merged list is written, then reloaded so that filtering and order come
            // from the database again.
            List<Conversation> tmpList = new ArrayList<Conversation>();
            tmpList.addAll(this.dataArray);
            this.mMsgDbManager.updateConversationList(tmpList);
            initMessage();
            conversationArray = getMsgItemBeanArray();
        }
        return conversationArray;
    }

    /**
     * Only updates an existing conversation: it replaces the message, takes the name when
     * non-blank, and persists without re-sorting or reloading; unknown ids are ignored.
     */
    public synchronized void updateConversationItemGroupName(Conversation item)
    {
        if (item == null) {
            return;
        }
        Conversation bean = null;
        if (this.dataArray != null)
        {
            for (Conversation chatItemBean : this.dataArray) {
                if (chatItemBean.getConversationId() == item.getMsg().getConversationId())
                {
                    bean = chatItemBean;
                    break;
                }
            }
        }
        if (bean != null)
        {
            bean.setMsg(item.getMsg());
            if (!StringUtils.isBlank(item.getName())) {
                bean.setName(item.getName());
            }
            this.mMsgDbManager.updateMsg(bean);
        }
    }

    /**
     * Upserts like updateConversationItem but keeps the stored object: an existing entry takes
     * item's message and a non-blank name, while an unknown item is appended. The isClearCount
     * argument becomes the entry's new flag, then the list is re-sorted and the entry persisted.
     */
    public synchronized void updateConversationItemToNew(Conversation item, boolean isClearCount)
    {
        if (item == null) {
            return;
        }
        Conversation oldItem = null;
        if (this.dataArray != null)
        {
            for (Conversation chatItemBean : this.dataArray) {
                if (chatItemBean.getConversationId() == item.getMsg().getConversationId())
                {
                    oldItem = chatItemBean;
                    break;
                }
            }
        }
        if (oldItem != null)
        {
            oldItem.setMsg(item.getMsg());
            if (!StringUtils.isBlank(item.getName()))
            {
                oldItem.setName(item.getName());
                // From here item refers to the stored entry, so the new flag and the database
                // write apply to it.
                item = oldItem;
            }
            else
            {
                item = oldItem;
            }
        }
        else {
            this.dataArray.add(item);
        }
        item.setNew(isClearCount);
        sortList(this.dataArray);
        this.mMsgDbManager.updateMsg(item);
    }

    /**
     * Sorts in place, newest time first, e.g. times 5, 9, 7 become 9, 7, 5; comparing instead of
     * subtracting avoids overflow of the long times.
     */
    private List<Conversation> sortList(List<Conversation> list)
    {
        Collections.sort(list, new Comparator<Conversation>()
        {
            @Override
            public int compare(Conversation o1, Conversation o2)
            {
                return o1.getTime() > o2.getTime() ? -1 : o1.getTime() < o2.getTime() ? 1 : 0;
            }
        });
        return list;
    }

    /**
     * Clears the new flag of the conversation with this id only if it is currently set.
     */
    public void updateMsgToRead(long conversationId)
    {
        Conversation bean = null;
        if (this.dataArray != null)
        {
            for (Conversation chatItemBean : this.dataArray) {
                if (chatItemBean.getConversationId() == conversationId)
                {
                    bean = chatItemBean;
                    break;
                }
            }
        }
        if ((bean != null) && (bean.isNew())) {
            setMsgIsNew(bean, false);
        }
    }

    /**
     * Types 8 and 17 share their read state: for such a body every conversation of type 8 or 17 is
     * updated, otherwise only the first with the same conversation id. A null body changes
     * nothing, and only entries whose flag actually changes are written to the database.
     */
    public void setMsgIsNew(Conversation messageBody, boolean isNew)
    {
        List<Conversation> tempList = new ArrayList<Conversation>();
        boolean isAllType = (messageBody != null) && ((messageBody.getType() == 8) || (messageBody.getType() == 17));
        for (Conversation tmpbean : this.dataArray) {
            if (isAllType)
            {
                if ((tmpbean.getType() == 8) || (tmpbean.getType() == 17)) {
                    tempList.add(tmpbean);
                }
            }
            else if ((messageBody != null) && (tmpbean.getConversationId() == messageBody.getConversationId()))
            {
                tempList.add(tmpbean);
                break;
            }
        }
        if (tempList != null) {
            for (Conversation chatItemBean : tempList) {
                if (chatItemBean.isNew() != isNew)
                {
                    chatItemBean.setNew(isNew);
                    this.mMsgDbManager.updateMsg(chatItemBean);
                }
            }
        }
    }

    /**
     * Stores a single message through MessageDbManager without touching dataArray.
     */
    public void addMsgItemToDb(MessageBody item)
    {
        this.mMsgDbManager.addMessageItem(item);
    }
}
