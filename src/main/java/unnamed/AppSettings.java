package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.quanorio.tougu.MyApplication;

/**
 * App-wide display settings kept in shared preferences: the article font size code
 * (1 small, 2 middle, 3 large, 4 extra large; 2 until the user picks one).
 */
public class AppSettings {

    private static final String PREFS = "app_settings";
    private static final String KEY_FONT_SIZE = "font_size";

    private static AppSettings instance;

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return MyApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public int getFontSize() {
        return prefs().getInt(KEY_FONT_SIZE, 2);
    }

    public void setFontSize(int size) {
        prefs().edit().putInt(KEY_FONT_SIZE, size).apply();
    }
}
