/*
 * Answer object with no setters or constructor, so its private fields are filled only by
 * reflection, and each field name must match its key in the answer. Callers check getResultCode
 * first, then read getData, whose imMessage or errorTips may be null.
 */
package unnamed;

import java.util.List;

/**
 * The server's answer to a sent chat message: resultCode 0 when handled; then either the stored
 * message (imMessage, with its server id) or error tips saying why it was not delivered.
 */
public class SendMessageResult {

    private int resultCode;
    private Data data;

    public int getResultCode() {
        return resultCode;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private MessageBody imMessage;
        private List<ErrorTip> errorTips;

        public MessageBody getImMessage() {
            return imMessage;
        }

        public List<ErrorTip> getErrorTips() {
            return errorTips;
        }
    }

    public static class ErrorTip {
        private String errorMsg;

        public String getErrorMsg() {
            return errorMsg;
        }
    }
}
