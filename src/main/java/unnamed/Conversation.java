/*
 * Persisted conversation entry that ORMLite maps to the user_msg_info table. It links a peer
 * ChatUser and a latest MessageBodyConverastion as foreign rows. The getters for head image,
 * content, content type, time and V badge read through those two objects, and fall back to fixed
 * defaults when an object is null. The TYPE_ constants are values for the type field, and the
 * other string constants name columns for queries. typeItems carries no DatabaseField annotation,
 * so it lives only in memory and is never stored.
 */
package unnamed;

import android.util.SparseArray;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quanorio.tougu.layout.self.data.MessageBodyConverastion;

@DatabaseTable(tableName = Conversation.TABLE_NAME)
public class Conversation {
    public static final String TABLE_NAME = "user_msg_info";
    public static final String USER_NAME = "user_id";
    public static final String TIME = "time";
    public static final String DELETE = "isDelete";
    public static final String ID = "msgId";
    public static final int TYPE_P2P = 1;
    public static final int TYPE_GROUP = 2;
    public static final int TYPE_NOTIFICATION = 3;

    private SparseArray<Object> typeItems = new SparseArray<Object>();

    @DatabaseField
    private int type;
    /**
     * Primary key of the row; none of the constructors sets it, so it stays null until setId is
     * called.
     */
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private long conversationId;
    /**
     * Stored in the user_id column with a database default of "0"; both String-id constructors put
     * their id argument here rather than in id.
     */
    @DatabaseField(columnName = USER_NAME, defaultValue = "0")
    private String userId;
    @DatabaseField
    private long groupId;
    @DatabaseField
    private int groupType;
    @DatabaseField
    private String name;
    @DatabaseField
    private int userNum;
    /**
     * foreignAutoRefresh loads the referenced peer when a Conversation is read, and
     * foreignAutoCreate lets ORMLite insert the peer row itself when it has no id yet; the msg
     * field below is set up the same way.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private ChatUser toUser;
    /**
     * Entries start as unread unless a constructor passes a flag; isNew and hasNew both return
     * this same value.
     */
    @DatabaseField
    private boolean isNew = true;
    @DatabaseField
    private boolean isDelete = false;
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private MessageBodyConverastion msg;

    public Conversation() {
    }

    /**
     * The numeric id goes to conversationId and, as decimal text, to the id of a newly built body;
     * the body's time is taken from the current clock, so id 42 gives a body with id "42".
     */
    public Conversation(int type, long id, String name, String imageUrl,
                        String content, boolean isNew, boolean isV) {
        this.name = name;
        this.type = type;
        this.conversationId = id;
        msg = new MessageBodyConverastion();
        msg.setId(String.valueOf(id));
        msg.setContent(content);
        msg.setCtime(System.currentTimeMillis());
    }

    /**
     * Wraps the given MessageBody through the MessageBodyConverastion(MessageBody) constructor,
     * and stores id as userId and root as the peer.
     */
    public Conversation(int type, String id, String name, boolean isNew, int userNum,
                        MessageBody MessageBody, ChatUser root) {
        super();
        this.name = name;
        this.type = type;
        this.userId = id;
        this.isNew = isNew;
        msg = new MessageBodyConverastion(MessageBody);
        this.userNum = userNum;
        toUser = root;
    }

    /**
     * Same field assignments as the previous constructor, except that the prepared body is stored
     * as given instead of being wrapped.
     */
    public Conversation(int type, String id, String name, boolean isNew,
                        int userNum, MessageBodyConverastion msg, ChatUser userChat) {
        super();
        this.name = name;
        this.type = type;
        this.userId = id;
        this.isNew = isNew;
        this.msg = msg;
        this.userNum = userNum;
        this.toUser = userChat;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    /**
     * Returns -1 when no message body is attached.
     */
    public long getNotificationId() {
        return msg != null ? msg.getNotificationID() : -1;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public int getUserNum() {
        return userNum;
    }

    public SparseArray<Object> getTypeItems() {
        return typeItems;
    }

    public void setTypeItems(SparseArray<Object> typeItems) {
        this.typeItems = typeItems;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }


    public long getConversationId() {
        return conversationId;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public MessageBodyConverastion getMsg() {
        return msg;
    }

    public void setMsg(MessageBodyConverastion msg) {
        this.msg = msg;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ChatUser getToUser() {
        return toUser;
    }

    /**
     * When a peer is already attached, the new value is handed to that object's setUser and the
     * reference itself is kept, so the object ORMLite loaded stays in place; only a missing peer
     * is assigned directly.
     */
    public void setToUser(ChatUser toUser) {
        if (this.toUser != null) {
            this.toUser.setUser(toUser);
        } else {
            this.toUser = toUser;
        }
    }

    /**
     * Null when no peer is attached.
     */
    public String getHeadUrl() {
        return toUser != null ? toUser.getHeadImage() : null;
    }

    /**
     * Never returns null: a missing body and a body whose content is null both yield the empty
     * string.
     */
    public String getContent() {
        String content = msg != null ? msg.getContent() : null;

        return content == null ? "" : content;
    }

    /**
     * Falls back to content type 1 when no body is attached.
     */
    public int getContentType() {
        return msg != null ? msg.getContentType() : 1;
    }

    /**
     * Creation time of the body, or 0 when there is none.
     */
    public long getTime() {
        return msg != null ? msg.getCtime() : 0;
    }

    /**
     * Returns false no matter what state the object is in.
     */
    public boolean isSign() {
        return false;
    }

    /**
     * True only when a peer exists and its signV equals 1; any other value, or no peer, gives
     * false.
     */
    public boolean isV() {
        return toUser != null ? toUser.getSignV() == 1 : false;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public boolean hasNew() {
        return isNew;
    }


    /**
     * Prints every field, including the unpersisted typeItems and the toString output of both
     * foreign objects.
     */
    @Override
    public String toString() {
        return "ConversationItemBean{" +
                "typeItems=" + typeItems +
                ", type=" + type +
                ", id='" + id + '\'' +
                ", conversationId=" + conversationId +
                ", userId='" + userId + '\'' +
                ", groupId=" + groupId +
                ", groupType=" + groupType +
                ", name='" + name + '\'' +
                ", userNum=" + userNum +
                ", toUser=" + toUser +
                ", isNew=" + isNew +
                ", isDelete=" + isDelete +
                ", msg=" + msg +
                '}';
    }
}
