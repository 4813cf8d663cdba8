/*
 * Converts both ways between the screen's milliseconds and the stored seconds. It writes the whole
 * SetupData to its file after every set, first creating an empty SetupData when none is loaded.
 */
package unnamed;

/**
 * The quote refresh intervals as the interval screen reads and sets them, in milliseconds
 * (Integer.MAX_VALUE for refresh by hand). They are kept in SetupData, in seconds with 0 for
 * refresh by hand, and written to its file on each change.
 */
public class RefreshIntervalSettings {

    private static RefreshIntervalSettings instance;

    public static synchronized RefreshIntervalSettings getInstance() {
        if (instance == null) {
            instance = new RefreshIntervalSettings();
        }
        return instance;
    }

    /**
     * Creates and installs a new SetupData when none exists, so the getters and setters never see
     * null.
     */
    private static SetupData data() {
        if (SetupData.getInstance() == null) {
            SetupData.setInstance(new SetupData());
        }
        return SetupData.getInstance();
    }

    private static int toMillis(int seconds) {
        // For example, 10 seconds gives 10000, and 0 gives Integer.MAX_VALUE.
        return seconds > 0 ? seconds * 1000 : Integer.MAX_VALUE;
    }

    private static int toSeconds(int millis) {
        // Integer division drops the remainder: 1500 gives 1. Anything below 1000 gives 0, which
        // then reads back as manual refresh.
        return millis == Integer.MAX_VALUE ? 0 : millis / 1000;
    }

    public int getInterval() {
        return toMillis(data().getFreshFrequency());
    }

    public void setInterval(int millis) {
        data().setFreshFrequency(toSeconds(millis));
        ToastUtils.serialize(data(), SetupData.SetupFilePath);
    }

    public int getWifiInterval() {
        return toMillis(data().getWifiFreshFrequency());
    }

    public void setWifiInterval(int millis) {
        data().setWifiFreshFrequency(toSeconds(millis));
        ToastUtils.serialize(data(), SetupData.SetupFilePath);
    }
}
