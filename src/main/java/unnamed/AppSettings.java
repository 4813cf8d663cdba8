/*
 * A singleton that reads and writes two values in the private preferences file app_settings on
 * every call and keeps no cached copy, so a change is seen by the next read anywhere in the
 * process.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.quanorio.tougu.MyApplication;

/**
 * App-wide display settings kept in shared preferences: the article font size code
 * (1 small, 2 middle, 3 large, 4 extra large; 2 until the user picks one) and whether push
 * messages are wanted (on until the user turns them off).
 */
public class AppSettings {

    private static final String PREFS = "app_settings";
    private static final String KEY_FONT_SIZE = "font_size";
    private static final String KEY_PUSH_OPEN = "push_open";
    private static final String[] FONT_SIZE_TEXT = {"小", "中", "大", "特大"};

    private static AppSettings instance;

    /**
     * Synchronized so that two threads cannot create two instances; the instance has no state of
     * its own.
     */
    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    /**
     * Needs MyApplication's context to be available, and fetches the preferences object anew on
     * each call.
     */
    private SharedPreferences prefs() {
        return MyApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public int getFontSize() {
        return prefs().getInt(KEY_FONT_SIZE, 2);
    }

    public void setFontSize(int size) {
        // apply updates the in-memory value at once and writes the file in the background, so the
        // next getFontSize already sees it. There is no range check, so any int is stored.
        prefs().edit().putInt(KEY_FONT_SIZE, size).apply();
    }

    /** The name of the font size shown in the settings list; a code outside 1 to 4 reads as middle. */
    public String getFontSizeText() {
        int size = getFontSize();
        // Example: size 3 gives index 2, "大"; size 0 or 7 falls back to index 1, "中".
        return FONT_SIZE_TEXT[size >= 1 && size <= 4 ? size - 1 : 1];
    }

    public boolean isPushOpen() {
        return prefs().getBoolean(KEY_PUSH_OPEN, true);
    }

    public void setPushOpen(boolean open) {
        prefs().edit().putBoolean(KEY_PUSH_OPEN, open).apply();
    }
}
