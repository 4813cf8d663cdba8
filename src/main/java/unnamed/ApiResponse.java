package unnamed;

/**
 * The push server's answer to a device registration or a push setting (BasePushAgent,
 * PushPresenter): ret "1" on success, and a message.
 */
public class ApiResponse {
    /**
     * A string, not a number: success is detected by comparing with the text "1".
     */
    private String ret;
    private String msg;

    public String getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
