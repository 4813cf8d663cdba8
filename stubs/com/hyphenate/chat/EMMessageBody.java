// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMMessageBody (not served in the app's
// API version by any registry): the content of a chat message.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
