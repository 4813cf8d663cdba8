// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMCmdMessageBody (not served in the
// app's API version by any registry): the action of a command message.
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {
    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }
}
