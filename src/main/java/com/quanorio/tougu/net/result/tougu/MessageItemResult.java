package com.quanorio.tougu.net.result.tougu;

/**
 * A chat message's extra part as the server sends it (as JSON beside the text).
 */
public class MessageItemResult {
    /** The sender of the message. */
    public static class MsgBean {
        private SenderInfo senderinfo;

        public SenderInfo getSenderinfo() {
            return senderinfo;
        }
    }

    public static class SenderInfo {
        private String userName;

        public String getUserName() {
            return userName;
        }
    }
}
