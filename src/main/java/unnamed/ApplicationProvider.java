package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the application's main thread, for callbacks that arrive on worker threads.
 */
public class ApplicationProvider {
    /**
     * Bound to the main looper at class load, so post works from any thread and always queues r
     * rather than running it inline.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable r) {
        MAIN.post(r);
    }
}
