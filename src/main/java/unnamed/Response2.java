package unnamed;

/**
 * Either a result plus cache entry, or an error, never both. isSuccess checks only that error is
 * null.
 */
public class Response2<T> {

     public static interface Listener<T> {
        /** Called when a response is received. */
        public void onResponse(T response);
    }

    public static interface ErrorListener {
        /**
         * Called when the request failed with the given error.
         */
        public void onErrorResponse(ApiException error);
    }

    /**
     * Returns a successful response containing the parsed result.
     */
    public static <T> Response2<T> success(T result, Cache.CacheEntry cacheEntry) {
        // A success may carry a null result. Check isSuccess, not result, to tell the cases apart.
        return new Response2<T>(result, cacheEntry);
    }

    /**
     * Returns a failed response containing the given error.
     */
    public static <T> Response2<T> failure(ApiException apiException) {
        return new Response2<T>(apiException);
    }
    /**
     * Parsed response, or null in the case of error.
     */
    public final T result;
    /**
     * Cache metadata for this response, or null in the case of error.
     */
    public final Cache.CacheEntry cacheEntry;
    /**
     * Detailed error information, or null in the case of success.
     */
    public final ApiException error;
    /**
     * Mutable marker. No constructor here sets it, so it stays false unless a caller changes it.
     */
    public boolean intermediate = false;
    /**
     * Returns whether this response is considered successful.
     */
    public boolean isSuccess() {
        return error == null;
    }

    private Response2(T result, Cache.CacheEntry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    private Response2(ApiException error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }
}
