package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the user's messages: each a summary and when it came (ms).
 */
public class MessageData {
    private List<Message> data = new ArrayList<Message>();

    public List<Message> getData() {
        return data;
    }

    public static class Message {
        private String summary;
        private long ctime;

        public String getSummary() {
            return summary;
        }

        public long getCtime() {
            return ctime;
        }
    }
}
