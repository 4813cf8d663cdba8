package unnamed;

/**
 * The cache of the request queue, as Response2 names it: a CacheEntry is a Volley cache entry.
 */
public class Cache {

    public static class CacheEntry extends com.android.volley.Cache.Entry {
    }
}
