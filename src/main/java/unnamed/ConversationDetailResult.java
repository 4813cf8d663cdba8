/*
 * Models the response for one conversation's detail. It extends `TouguBaseResult` with a `data`
 * field. That field holds the conversation, with its id and participant list, the list of message
 * bodies and a record count. All fields are package-private with plain getters and setters. The
 * getters return the stored lists themselves, so callers share and can change them. Nothing is
 * initialized, so every accessor may return null when the response lacks that key.
 */
package unnamed;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.List;

public class ConversationDetailResult extends TouguBaseResult {

    ConversationDetail data;

    public ConversationDetail getData() {
        return data;
    }

    public void setData(ConversationDetail data) {
        this.data = data;
    }

    /**
     * Inner, non-static class. An instance can only be built directly through an enclosing
     * `ConversationDetailResult`; a JSON parser has to create it reflectively.
     */
    public class ConversationDetail {
        Conversation conversation;
        List<MessageBody> messageList;
        /**
         * Stays 0 when the response omits it, since it is a primitive.
         */
        int recordnum;

        public Conversation getConversation() {
            return conversation;
        }

        public void setConversation(Conversation conversation) {
            this.conversation = conversation;
        }

        public int getRecordnum() {
            return recordnum;
        }

        public void setRecordnum(int recordnum) {
            this.recordnum = recordnum;
        }

        public List<MessageBody> getMessageList() {
            return messageList;
        }

        public void setMessageList(List<MessageBody> messageList) {
            this.messageList = messageList;
        }
    }

    /**
     * Conversation header: an int id and the participants as `ConversationUser` objects.
     */
    public class Conversation {
        int id;
        List<ConversationUser> userList;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public List<ConversationUser> getUserList() {
            return userList;
        }

        public void setUserList(List<ConversationUser> userList) {
            this.userList = userList;
        }
    }
}
