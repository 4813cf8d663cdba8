package unnamed;

/**
 * The push server's answer to the request for the user's push switches (PushPresenter).
 */
public class PushSwitchResponse extends ApiResponse {
}
