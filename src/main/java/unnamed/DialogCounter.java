/*
 * Tracks the requests one waiting display was shown for. The listener's show and hide are each
 * called once per display cycle, guarded by mShowing, however many requests overlap.
 */
package unnamed;

import com.quanorio.tougu.net.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one waiting display (dialog or loading panel) up while any of the requests it was shown
 * for is still running: show() on the first request, hide() when the last one ends.
 */
public class DialogCounter {

    public interface DialogListener {
        void show();

        void hide(boolean successed);
    }

    private final DialogListener mListener;
    /**
     * Each request appears at most once, so the display waits for distinct requests.
     */
    private final List<Request> mRequests = new ArrayList<Request>();
    /**
     * Stops a second show while the display is already up, and stops a hide when nothing is
     * showing.
     */
    private boolean mShowing = false;

    public DialogCounter(DialogListener listener) {
        this.mListener = listener;
    }

    public void showDisplay(Request request) {
        // A null or repeated request adds nothing, but still raises the display if it is down.
        if (request != null && !mRequests.contains(request)) {
            mRequests.add(request);
        }
        if (!mShowing) {
            mShowing = true;
            mListener.show();
        }
    }

    /**
     * Ends one request; the display goes once none is left, as failed if this one failed. A
     * request the display was not shown for (a page that waits for two and reports the one that
     * ended last) ends one of those it was shown for.
     */
    public void hideDisplay(Request request) {
        // For example, with A and B pending, hideDisplay(C) removes A as the first entry, leaving
        // B. A second unknown request then ends B and hides the display.
        if (!mRequests.remove(request) && !mRequests.isEmpty()) {
            mRequests.remove(0);
        }
        if (mShowing && mRequests.isEmpty()) {
            mShowing = false;
            // A null request counts as success. Otherwise the last request to end decides, even if
            // an earlier one failed.
            mListener.hide(request == null || request.isSuccess());
        }
    }

    /** Hides the display at once, whatever is still running. */
    public void hideDisplay(boolean successed) {
        mRequests.clear();
        if (mShowing) {
            mShowing = false;
            mListener.hide(successed);
        }
    }

    /** Cancels the requests the display waits for. */
    public void cancel() {
        // Loops over a copy, so cancelling does not iterate the list it then clears.
        for (Request request : new ArrayList<Request>(mRequests)) {
            request.cancel();
        }
        mRequests.clear();
        // The listener's hide is not called here, so the caller removes the visible display
        // itself.
        mShowing = false;
    }
}
