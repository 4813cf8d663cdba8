/*
 * Turns the stored refresh setting into milliseconds for quote screens, using the Wi-Fi setting
 * when the device is on Wi-Fi. It maps manual refresh to a delay that in practice never ends. It
 * is a single instance made on first use; serverTime is only stored and handed back.
 */
package unnamed;

import com.quanorio.tougu.MyApplication;

/**
 * How often quote screens refresh themselves: the frequency the user chose in the settings
 * (SetupData; a separate one on Wi-Fi), in milliseconds, 0 for manual refresh only. Also keeps the
 * last server time seen.
 */
public class RefreshConfig {

    private static RefreshConfig instance;

    private long serverTime;

    public static synchronized RefreshConfig getInstance() {
        if (instance == null) {
            instance = new RefreshConfig();
        }
        return instance;
    }

    /** The refresh interval in milliseconds; 0 when the user refreshes by hand. */
    public int getRefreshTime() {
        SetupData setup = SetupData.getInstance();
        // No settings loaded yet counts as manual refresh.
        if (setup == null) {
            return 0;
        }
        boolean wifi = MyApplication.getAppContext() != null
                && MyStockHolder.isWifi(MyApplication.getAppContext());
        int seconds = wifi ? setup.getWifiFreshFrequency() : setup.getFreshFrequency();
        // For example, 5 seconds gives 5000, and 0 or a negative setting gives 0.
        return seconds > 0 ? seconds * 1000 : 0;
    }

    /**
     * The delay until a timed refresh runs again; Integer.MAX_VALUE (never, in practice) when the
     * user refreshes by hand, as the interval settings store manual refresh.
     */
    public long getInterval() {
        int time = getRefreshTime();
        // A 0 from getRefreshTime becomes Integer.MAX_VALUE milliseconds, about 24.8 days.
        return time > 0 ? time : Integer.MAX_VALUE;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }
}
