/*
 * Typed get and set over the default SharedPreferences of the application context. Every
 * getDefault call builds a new wrapper over the same store, so values written through one are seen
 * by all.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Small values kept in the app's default preferences: the last live-room notice and top message a
 * user saw (LiveController), the quotation screens' stock trace.
 */
public class SpHelper {

    private final SharedPreferences prefs;

    private SpHelper(Context context) {
        // The application context is used, so the wrapper never holds an activity.
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static SpHelper getDefault(Context context) {
        return new SpHelper(context);
    }

    public int getValue(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void setValue(String key, int value) {
        // apply() writes to disk in the background, and a read right after it in the same process
        // already sees the new value.
        prefs.edit().putInt(key, value).apply();
    }

    public String getValue(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void setValue(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
