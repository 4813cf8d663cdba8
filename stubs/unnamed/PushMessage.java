// Stand-in for the Xiaomi push SDK's MiPushMessage (not served by any registry), under the name and
// package the app imports it by: a push message with its title, text, extras, kind and the id of
// its notification.
package unnamed;

import java.util.Map;

public class PushMessage {
    private final String title;
    private final String description;
    private final Map<String, String> extra;
    private final int messageType;
    private final int notifyId;

    public PushMessage(String title, String description, Map<String, String> extra, int messageType, int notifyId) {
        this.title = title;
        this.description = description;
        this.extra = extra;
        this.messageType = messageType;
        this.notifyId = notifyId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getNotifyId() {
        return notifyId;
    }

    @Override
    public String toString() {
        return "PushMessage{title=" + title + ", description=" + description + ", extra=" + extra
                + ", messageType=" + messageType + ", notifyId=" + notifyId + "}";
    }
}
