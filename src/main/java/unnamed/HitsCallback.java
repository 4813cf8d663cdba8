/*
 * Builds two JSON GET requests and hands them to the host through send, and each answer returns
 * through a RequestHandlerListener to empty hooks that subclasses override. requestHits drives the
 * paged keyword search; request drives the group news list, which also toggles the loading dialog
 * and always ends by calling onComplete. requestNews only forwards to requestHits.
 */
package unnamed;

import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;


/**
 * Searches the news for a keyword (a stock's name) page by page, or loads the news about the
 * stocks of a user's group, and hands the answer to the hook that the screen overrides under the
 * name it uses.
 */
public abstract class HitsCallback extends RequestPresenter {

    /** News items of a page. */
    public static final int PAGE_SIZE = 20;

    public HitsCallback(RequestSender host) {
        super(host);
    }

    /** Hits from..from+size of the search for keyword (URL-encoded); page is handed back. */
    public void requestHits(final int page, String keyword, int from, int size) {
        // Method 0 is GET, and keyword, from and size fill the search URL's placeholders in that
        // order.
        send(new JsonRequest<HitsResponse>(0, String.format(ApiEndpoints.INFO_SEARCH_URL, keyword, from, size),
                new RequestHandlerListener<HitsResponse>(getContext()) {
                    @Override
                    public void onSuccess(String response, HitsResponse result) {
                        // An answer missing any level of the hits nesting is dropped with no
                        // callback, so a screen waiting for that page hears nothing.
                        if (result == null || result.getHits() == null || result.getHits().getHits() == null) {
                            return;
                        }
                        // Both hooks receive the same page and result, in this order, so a
                        // subclass overrides whichever name it uses.
                        onHitsReceived(page, result);
                        onHitsLoaded(page, result);
                    }
                }, HitsResponse.class));
    }

    public void requestNews(int page, String keyword, int from, int size) {
        requestHits(page, keyword, from, size);
    }

    /** News about the stocks of the user's group; the first request shows the loading dialog. */
    public void request(String groupId, String userId, final boolean first) {
        // The list size is always PAGE_SIZE; only the group and user vary between calls.
        send(new JsonRequest<NewsResponse>(0, String.format(ApiEndpoints.MYSTOCK_NEW_LIST, PAGE_SIZE, groupId, userId),
                new RequestHandlerListener<NewsResponse>(getContext()) {
                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        // Only the first load shows the dialog, so refreshes do not block the
                        // screen; onEnd hides it under the same flag, so showing and hiding stay
                        // paired.
                        if (first) {
                            showDialog(request);
                        }
                    }

                    @Override
                    public void onSuccess(String response, NewsResponse result) {
                        // The qualified this reaches the outer hook, because the listener's own
                        // method has the same name.
                        HitsCallback.this.onSuccess(result);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        if (first) {
                            hideDialog(request);
                        }
                        // Runs after the dialog is hidden, on success and failure alike, so a
                        // subclass can stop its refresh indicator here.
                        onComplete();
                    }
                }, NewsResponse.class));
    }

    public void onSuccess(NewsResponse response) {
    }

    /** A request of the group's news ended, answered or not. */
    public void onComplete() {
    }

    public void onHitsReceived(int page, HitsResponse response) {
    }

    public void onHitsLoaded(int page, HitsResponse response) {
    }
}
