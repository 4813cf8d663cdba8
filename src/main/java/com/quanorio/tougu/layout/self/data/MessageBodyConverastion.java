/*
 * An ORMLite table whose primary key column is the String id. setMsg copies a message's fields but
 * never touches notificationID, which only setNotificationID and copy set. copy produces a
 * separate object with every column duplicated.
 */
package com.quanorio.tougu.layout.self.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import unnamed.MessageBody;

/**
 * The last message of a conversation as the conversation list shows it (Conversation.msg): its
 * row id (CommonUtils.getConversationDbId of user and conversation), the conversation, content and
 * its type, time and, for a notification, the notification id.
 */
@DatabaseTable(tableName = "message_body_conversation")
public class MessageBodyConverastion {

    /**
     * setMsg fills this from the message's numeric id with String.valueOf; for example, 42 becomes
     * "42".
     */
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private long conversationId;
    @DatabaseField
    private String content;
    /**
     * Starts at 1 for rows built without a message; setMsg overwrites it.
     */
    @DatabaseField
    private int contentType = 1;
    @DatabaseField
    private long ctime;
    @DatabaseField
    private long notificationID;

    /**
     * ORMLite builds rows read from the table through this no-argument constructor.
     */
    public MessageBodyConverastion() {
    }

    public MessageBodyConverastion(MessageBody body) {
        setMsg(body);
    }

    /** Takes over the message's id, conversation, content, type and time. */
    public void setMsg(MessageBody body) {
        // A null message leaves every field unchanged, so new MessageBodyConverastion(null) keeps
        // the defaults: contentType 1, the other numbers 0 and the strings null.
        if (body == null) {
            return;
        }
        id = String.valueOf(body.getId());
        conversationId = body.getConversationId();
        content = body.getContent();
        contentType = body.getContentType();
        ctime = body.getCtime();
    }

    /**
     * Copies every field. The id and content strings are shared, not duplicated, since String is
     * immutable.
     */
    public MessageBodyConverastion copy() {
        MessageBodyConverastion c = new MessageBodyConverastion();
        c.id = id;
        c.conversationId = conversationId;
        c.content = content;
        c.contentType = contentType;
        c.ctime = ctime;
        c.notificationID = notificationID;
        return c;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getConversationId() {
        return conversationId;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * There is no setter for contentType; only setMsg and copy change it.
     */
    public int getContentType() {
        return contentType;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public long getNotificationID() {
        return notificationID;
    }

    public void setNotificationID(long notificationID) {
        this.notificationID = notificationID;
    }
}
