/*
 * Maps one chat message to the message_body table through ORMLite, with each annotated field as a
 * column. Rows are built through the implicit no-argument constructor, so a constructor with
 * parameters needs a no-argument one beside it.
 */
package unnamed;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One chat message as the server sends it and the message database keeps it: the server id (0
 * before the server has it) and the client's uuid, which both find the stored row again (idAuto),
 * the conversation, sender, content and its type, time and send status (0 sent, 1 sending, 2
 * failed).
 */
@DatabaseTable(tableName = "message_body")
public class MessageBody {

    /**
     * generatedId makes ORMLite assign this value on insert and write it back to the object, so a
     * new message holds 0 here until then.
     */
    @DatabaseField(generatedId = true)
    private int idAuto;
    /**
     * The server id has no setter, so it gets its value only from outside the class, for example
     * when ORMLite loads a stored row.
     */
    @DatabaseField
    private long id;
    @DatabaseField
    private String uuid;
    @DatabaseField
    private long conversationId;
    @DatabaseField
    private String senderId;
    @DatabaseField
    private String content;
    @DatabaseField
    private int contentType;
    @DatabaseField
    private long ctime;
    /**
     * Kept in one byte column; setSendStatus takes a byte, so an int status must be cast.
     */
    @DatabaseField
    private byte sendStatus;
    /** The request that sends this message (JSON), kept so a failed message can be sent again. */
    @DatabaseField
    private String sendData;

    public int getIdAuto() {
        return idAuto;
    }

    public void setIdAuto(int idAuto) {
        this.idAuto = idAuto;
    }

    public long getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public long getConversationId() {
        return conversationId;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getContent() {
        return content;
    }

    public int getContentType() {
        return contentType;
    }

    public long getCtime() {
        return ctime;
    }

    public byte getSendStatus() {
        return sendStatus;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setSendStatus(byte sendStatus) {
        this.sendStatus = sendStatus;
    }

    public String getSendData() {
        return sendData;
    }

    public void setSendData(String sendData) {
        this.sendData = sendData;
    }
}
