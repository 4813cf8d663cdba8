/*
 * Stores boolean flags by key in one shared-preferences file through the application context. A
 * null context reads as false and writes nothing, and putFlag writes synchronously with commit.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class GuidePrefs {
    private static String prefsName = "jrj_guide";

    public static boolean getFlag(Context context, String key) {
        boolean result = false;
        if (context != null) {
            return context.getApplicationContext().getSharedPreferences(prefsName, 0).getBoolean(key, false);
        }
        return result;
    }

    public static void putFlag(Context context, String key, boolean status) {
        if (context != null) {
            SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(prefsName, 0).edit();
            editor.putBoolean(key, status);
            editor.commit();
        }
    }
}
