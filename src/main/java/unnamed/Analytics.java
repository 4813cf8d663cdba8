/*
 * A single shared instance whose event methods each write the event name to the debug log under
 * the tag Analytics, followed by a space and the value when one is given.
 */
package unnamed;

import android.util.Log;

/**
 * Stand-in for the app's wrapper over an outside event-tracking SDK (no tracking service is
 * rebuilt): events are only written to the debug log. The app's own log points go through
 * PointLogManager.
 */
public class Analytics {
    private static final String TAG = "Analytics";
    /**
     * Created eagerly at class load, so getInstance never returns null and needs no locking.
     */
    private static final Analytics instance = new Analytics();

    public static Analytics getInstance() {
        return instance;
    }

    public void onEvent(String event) {
        Log.d(TAG, event);
    }

    public void onEvent(String event, String value) {
        Log.d(TAG, event + " " + value);
    }

    public void trackEvent(String event) {
        Log.d(TAG, event);
    }

    public void trackEvent(String event, String value) {
        Log.d(TAG, event + " " + value);
    }

    public void track(String event, String value) {
        Log.d(TAG, event + " " + value);
    }
}
