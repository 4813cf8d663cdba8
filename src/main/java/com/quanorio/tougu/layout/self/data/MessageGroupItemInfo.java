/*
 * Two member lists exist side by side. userList is an ordinary field that ORMLite neither stores
 * nor restores. userListDB is a foreign collection that ORMLite fills when it reads the group row,
 * and eager loading reads the members together with the group. getUserListDB returns a new
 * ArrayList on every call, so changes made to that list never reach the collection.
 */
package com.quanorio.tougu.layout.self.data;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConversationUser;

/**
 * A message group of the signed-in user (its owner userId), as the server lists it and the message
 * database keeps it: id, name (and the name it had on the server), type (0 own group, 1 followers,
 * else signed users), its conversation, member count and members. The members come from the
 * server in userList; the database holds them as the ConversationUser rows whose group_id is this
 * group (userListDB).
 */
@DatabaseTable(tableName = "message_group_info")
public class MessageGroupItemInfo {

    /**
     * Primary key that the caller supplies through setId; ORMLite does not generate it.
     */
    @DatabaseField(id = true)
    private long id;
    @DatabaseField
    private String userId;
    @DatabaseField
    private String name;
    @DatabaseField
    private String originName;
    @DatabaseField
    private int type;
    @DatabaseField
    private long conversationId;
    @DatabaseField
    private int totalUserNumbers;
    @DatabaseField
    private String headImage;
    @DatabaseField
    private int relationStatus;
    /**
     * With eager = true, all matching ConversationUser rows are loaded when the group is read.
     * ORMLite matches them through a field in ConversationUser that refers back to this class.
     */
    @ForeignCollectionField(eager = true)
    private ForeignCollection<ConversationUser> userListDB;

    /**
     * Not annotated, so a group read from the database holds the empty list created here.
     */
    private List<ConversationUser> userList = new ArrayList<ConversationUser>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOriginName() {
        return originName;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getConversationId() {
        return conversationId;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public int getTotalUserNumbers() {
        return totalUserNumbers;
    }

    public void setTotalUserNumbers(int totalUserNumbers) {
        this.totalUserNumbers = totalUserNumbers;
    }

    /**
     * headImage and relationStatus have getters but no setters here, so only code that fills the
     * fields directly, such as ORMLite, sets them.
     */
    public String getHeadImage() {
        return headImage;
    }

    public int getRelationStatus() {
        return relationStatus;
    }

    /**
     * Returns the field itself, so a caller that adds to or removes from it changes this object.
     */
    public List<ConversationUser> getUserList() {
        return userList;
    }

    /** The stored members; empty before the group is read from the database. */
    public List<ConversationUser> getUserListDB() {
        // Copies the collection into a new list on every call.
        return userListDB == null ? new ArrayList<ConversationUser>() : new ArrayList<ConversationUser>(userListDB);
    }
}
