/*
 * Read-only page of messages; the Message fields have getters only.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the user's messages: each a summary, when it came (ms), and its id (dataid, the cursor for the next page).
 */
public class MessageData {
    /**
     * Starts as an empty list, so a page built here and never filled returns an empty list rather
     * than null.
     */
    private List<Message> data = new ArrayList<Message>();

    public List<Message> getData() {
        return data;
    }

    public static class Message {
        private String summary;
        private long ctime;
        private String dataid;

        public String getSummary() {
            return summary;
        }

        public long getCtime() {
            return ctime;
        }

        public String getDataid() {
            return dataid;
        }
    }
}
