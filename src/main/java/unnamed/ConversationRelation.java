/*
 * ORMLite row that maps a sender and a receiver to a conversation id. The primary key is always
 * rebuilt from both ids, so one pair has one row.
 */
package unnamed;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Which conversation a one-to-one chat between a sender and a receiver has
 * (MessageDbManager.queryConversationId): one row per sender and receiver.
 */
@DatabaseTable(tableName = "conversation_relation")
public class ConversationRelation {

    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String senderId;
    @DatabaseField
    private String receiverId;
    @DatabaseField
    private long conversationId;

    public void setSenderId(String senderId) {
        this.senderId = senderId;
        // Each setter rebuilds the key, so the order of the two calls does not matter. Until both
        // are set, the missing half is written as "null": setSenderId("a") alone gives "a_null",
        // and a following setReceiverId("b") gives "a_b".
        id = senderId + "_" + receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
        id = senderId + "_" + receiverId;
    }

    public long getConversationId() {
        return conversationId;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }
}
