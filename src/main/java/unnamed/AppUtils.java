/*
 * One static helper that asks the package manager about another app.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /** Whether the app with this package name is installed on the device. */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Only whether the lookup succeeds matters; the returned info is discarded, and a
            // missing package shows up as NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
