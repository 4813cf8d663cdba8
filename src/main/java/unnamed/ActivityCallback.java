package unnamed;

/** A presenter of a screen: sends the screen's requests through it (RequestPresenter). */
public abstract class ActivityCallback extends RequestPresenter {

    public ActivityCallback(RequestSender host) {
        super(host);
    }
}
