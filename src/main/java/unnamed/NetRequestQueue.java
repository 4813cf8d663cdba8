/*
 * Tracks every request passing through add in an identity set and drops it when Volley reports it
 * finished, so getRequestCount gives the number still in flight. Cancelling can also go by the
 * app's own filter type.
 */
package unnamed;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * The app's request queue: a Volley RequestQueue that also knows how many requests it holds and
 * cancels by a filter over NetRequestTargets.
 */
public class NetRequestQueue extends RequestQueue {

    public interface RequestFilter {
        boolean apply(NetRequestTarget<?> request);
    }

    /**
     * Uses identity rather than equals, so two equal-looking requests count separately. It is
     * synchronized because add and the finish callback may run on different threads.
     */
    private final Set<Request<?>> pending =
            Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<Request<?>, Boolean>()));

    public NetRequestQueue(Cache cache, Network network) {
        super(cache, network);
        addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                pending.remove(request);
            }
        });
    }

    @Override
    public <T> Request<T> add(Request<T> request) {
        // Added before handing the request to Volley, so a request that finishes at once is
        // removed after being counted, not before.
        pending.add(request);
        return super.add(request);
    }

    public int getRequestCount() {
        return pending.size();
    }

    public void cancelByTag(Object tag) {
        cancelAll(tag);
    }

    public void cancelAll(final RequestFilter filter) {
        cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // Requests that are not NetRequestTargets are never cancelled through this filter.
                return request instanceof NetRequestTarget && filter.apply((NetRequestTarget<?>) request);
            }
        });
    }

    public void cancel(RequestFilter filter) {
        cancelAll(filter);
    }
}
