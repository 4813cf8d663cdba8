/*
 * ORMLite row for one member of a message group. The group is stored as a foreign key column. Only
 * id and group have setters; the other fields come from parsing or from the database.
 */
package unnamed;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quanorio.tougu.layout.self.data.MessageGroupItemInfo;

/**
 * A member of a message group or conversation, as the server lists it and the message database
 * keeps it: one row per user and group (id = userId + group id), linked to its group by group_id.
 */
@DatabaseTable(tableName = "conversation_user")
public class ConversationUser {

    /**
     * Primary key, set only through setId. Nothing here derives it from userId and the group, so
     * the caller builds it.
     */
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String userId;
    @DatabaseField
    private String userName;
    @DatabaseField
    private String headImage;
    /**
     * Kept as an int column, not a boolean, to match the server's flag.
     */
    @DatabaseField
    private int isAdviser;
    /**
     * As an ORMLite foreign field without auto-refresh, a queried row's group object carries only
     * its id until it is refreshed.
     */
    @DatabaseField(foreign = true, columnName = "group_id")
    private MessageGroupItemInfo group;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getHeadImage() {
        return headImage;
    }

    /** 1 when the member is an adviser. */
    public int getIsAdviser() {
        return isAdviser;
    }

    public MessageGroupItemInfo getGroup() {
        return group;
    }

    public void setGroup(MessageGroupItemInfo group) {
        this.group = group;
    }
}
