// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMChatManager (not served in the app's
// API version by any registry): holds the app's message listeners. No chat server is reached, so
// no message ever arrives for them.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();

    EMChatManager() {
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
