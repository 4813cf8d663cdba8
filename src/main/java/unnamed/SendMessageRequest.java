/*
 * Request body built by setters and then serialized. The caller picks a sendType, fills either
 * conversationId or the userIds list, and fills the Body returned by getMessageBody. The list and
 * the Body are created with the object, so their getters never return null and callers add to them
 * in place.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * What is posted to send a chat message (as JSON): to a conversation (sendType "conversationId")
 * or to users (sendType "userIds"), and the message itself.
 */
public class SendMessageRequest {

    /**
     * Left at 0 unless set, as when sending to userIds.
     */
    private long conversationId;
    private String sendType;
    /**
     * No setter: recipients are added through getUserIds().add.
     */
    private List<String> userIds = new ArrayList<String>();
    private Body messageBody = new Body();

    /**
     * conversationId and sendType have no getters; only reflection, such as a JSON serializer,
     * reads them.
     */
    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public List<String> getUserIds() {
        return userIds;
    }

    public Body getMessageBody() {
        return messageBody;
    }

    /** The message: client uuid, text, its inserted pieces (paramDesc), type and sender. */
    public static class Body {
        private String uuid;
        private String content;
        private String paramDesc;
        private int contentType;
        private String senderId;
        private String senderName;

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setParamDesc(String paramDesc) {
            this.paramDesc = paramDesc;
        }

        public void setContentType(int contentType) {
            this.contentType = contentType;
        }

        public void setSenderId(String senderId) {
            this.senderId = senderId;
        }

        public void setSenderName(String senderName) {
            this.senderName = senderName;
        }
    }
}
