/*
 * Wraps a message page in the common TouguBaseResult answer, with items that also carry a content
 * id.
 */
package unnamed;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.Collections;
import java.util.List;

/**
 * A page of the user's messages (news api /wireless/news/{userid}/21): each message as the
 * message list shows it, plus the id of the article it opens.
 */
public class MessageListResult extends TouguBaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<MessageItem> list;

        public List<MessageData.Message> getList() {
            // Hands out a read-only view typed as the base Message. The items are still
            // MessageItem, so contentid is reachable by a cast, and a missing list gives null.
            return list == null ? null : Collections.<MessageData.Message>unmodifiableList(list);
        }
    }

    public static class MessageItem extends MessageData.Message {
        private String contentid;

        public String getContentid() {
            return contentid;
        }
    }
}
