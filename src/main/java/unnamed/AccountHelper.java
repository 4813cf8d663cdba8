package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * What the account screens report about this install: the device id the user manager holds
 * (also the account id sent with the device report) and the app's version name.
 */
public class AccountHelper {

    private static AccountHelper instance;

    private final Context context;

    private AccountHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AccountHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AccountHelper(context);
        }
        return instance;
    }

    public String getDeviceId() {
        return UserManager.getInstance().getDeviceId();
    }

    public String getAccountId() {
        return getDeviceId();
    }

    public String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
