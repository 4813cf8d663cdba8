/*
 * Lazily built singleton. It passes DeviceStatus's device and build fields through, and reads the
 * debuggable flag once from the application info.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.quanorio.stock.trade.commen.DeviceStatus;

/**
 * What the app's own requests tell the server about this device and build (devid, paltid, appver,
 * channel): the same facts as the trade module's DeviceStatus, which this reads.
 */
public class DeviceInfo {

    /**
     * Built on the first getInstance call and kept for the process, so later contexts are ignored.
     */
    private static DeviceInfo instance;

    private final DeviceStatus status;
    private final boolean releaseFlavor;

    private DeviceInfo(Context context) {
        status = DeviceStatus.getInstance(context);
        ApplicationInfo info = context.getApplicationInfo();
        // A missing ApplicationInfo counts as release. Otherwise the debuggable flag decides.
        releaseFlavor = info == null || (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            // The application context is kept when there is one, so the singleton does not hold
            // the calling activity.
            instance = new DeviceInfo(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public String getDevid() {
        return status.getDevid();
    }

    public String getPaltid() {
        return status.getPaltid();
    }

    public String getAppver() {
        return status.getAppver();
    }

    public String getChannelid() {
        return status.getChannelid();
    }

    /** A release build: one that is not debuggable. */
    public boolean isReleaseFlavor() {
        return releaseFlavor;
    }
}
