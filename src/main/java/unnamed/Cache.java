/*
 * Turns an HttpResponse2 into a cache entry by Volley's header rules, so Volley's cache can store
 * it.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * The cache of the request queue, as Response2 names it: a CacheEntry is a Volley cache entry.
 */
public class Cache {

    public static class CacheEntry extends com.android.volley.Cache.Entry {

        /** The entry Volley's header rules give the answer (null when it may not be cached). */
        public static CacheEntry of(HttpResponse2 response) {
            // Wraps the answer as a Volley NetworkResponse with notModified false, so
            // HttpHeaderParser can read its cache headers, expiry times and ETag.
            com.android.volley.Cache.Entry e = HttpHeaderParser.parseCacheHeaders(
                    new NetworkResponse(response.statusCode, response.body, response.headers, false));
            if (e == null) {
                return null;
            }
            // parseCacheHeaders yields a plain Entry, so its fields are copied one by one into the
            // subclass the caller expects.
            CacheEntry entry = new CacheEntry();
            entry.data = e.data;
            entry.etag = e.etag;
            entry.serverDate = e.serverDate;
            entry.lastModified = e.lastModified;
            entry.ttl = e.ttl;
            entry.softTtl = e.softTtl;
            entry.responseHeaders = e.responseHeaders;
            entry.allResponseHeaders = e.allResponseHeaders;
            return entry;
        }
    }
}
