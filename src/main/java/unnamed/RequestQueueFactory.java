/*
 * Each call builds and starts a new queue with its own dispatcher threads; the three public
 * methods are the same call under different names. All the queues use the same "volley" folder
 * under the app's cache directory.
 */
package unnamed;

import android.content.Context;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Makes started NetRequestQueues: HTTP through HttpURLConnection, responses cached on disk in the
 * app's cache directory.
 */
public class RequestQueueFactory {

    private static final String CACHE_DIR = "volley";

    public static NetRequestQueue createQueue(Context context) {
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), CACHE_DIR);
        NetRequestQueue queue = new NetRequestQueue(new DiskBasedCache(cacheDir),
                new BasicNetwork(new HurlStack()));
        // The queue is started before it is returned, so requests the caller adds are dispatched
        // at once.
        queue.start();
        return queue;
    }

    public static NetRequestQueue create(Context context) {
        return createQueue(context);
    }

    public static NetRequestQueue newRequestQueue(Context context) {
        return createQueue(context);
    }
}
