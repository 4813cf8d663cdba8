/*
 * Wraps Build.VERSION.SDK_INT in a method, so callers need not read the field.
 */
package unnamed;

import android.os.Build;

/** The API level of the device the app runs on, as generated activities ask for it. */
public class SdkVersionHelper {

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }
}
