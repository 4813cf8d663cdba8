// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMMessage (not served in the app's API
// version by any registry): a chat message with its sender, kind and content.
package com.hyphenate.chat;

public class EMMessage {
    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
    }

    private final String from;
    private final Type type;
    private final EMMessageBody body;

    public EMMessage(String from, Type type, EMMessageBody body) {
        this.from = from;
        this.type = type;
        this.body = body;
    }

    public String getFrom() {
        return from;
    }

    public Type getType() {
        return type;
    }

    public EMMessageBody getBody() {
        return body;
    }
}
