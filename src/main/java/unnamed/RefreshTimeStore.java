/*
 * Remembers, per key, when a list or screen last refreshed, and formats that time for display.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Last refresh time of each list or screen, by key, kept in shared preferences. */
public class RefreshTimeStore {
    private static final String PREFS = "refresh_time";
    private final SharedPreferences mPrefs;

    public RefreshTimeStore(Context context) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Milliseconds of the last refresh under this key, 0 if never. */
    public long getRefreshTime(String key) {
        return mPrefs.getLong(key, 0);
    }

    public String getRefreshTimeStr(String key) {
        return format(getRefreshTime(key));
    }

    public void saveRefreshTime(String key) {
        // apply writes to disk in the background without waiting; the new value reads back at once
        // from the same preferences.
        mPrefs.edit().putLong(key, System.currentTimeMillis()).apply();
    }

    /** "最后更新：MM-dd HH:mm", or an empty text for a time never stored (0). */
    public static String format(long time) {
        // A time never saved reads as 0, so nothing is shown.
        if (time <= 0) {
            return "";
        }
        // The time is formatted in the device's default time zone.
        return "最后更新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}
