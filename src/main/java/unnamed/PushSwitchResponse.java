/*
 * Parses the reply listing a user's push switches: one entry for each message type, paired with
 * its switch state as an int.
 */
package unnamed;

import java.util.List;

/**
 * The push server's answer to the request for the user's push switches (PushPresenter): one entry
 * per message type, with the switch state that setMessageType sends ("1" open).
 */
public class PushSwitchResponse extends ApiResponse {
    private List<PushSwitch> data;

    public List<PushSwitch> getData() {
        return data;
    }

    public static class PushSwitch {
        private int msgType;
        private int switchType;

        public int getMsgType() {
            return msgType;
        }

        public int getSwitchType() {
            return switchType;
        }
    }
}
