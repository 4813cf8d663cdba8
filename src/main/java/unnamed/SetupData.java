/*
 * One process-wide SetupData is held in a static field. init() resets it to defaults,
 * setInstance() installs one that was read back from the file, and getInstance() returns whichever
 * was set last, or null before either. SetupFilePath names the file in the app's files dir and
 * falls back to the system temp dir when no context is at hand.
 */
package unnamed;

import android.content.Context;

import com.quanorio.tougu.MyApplication;

import java.io.File;
import java.io.Serializable;

/**
 * The user's settings, kept as one serialized object in SetupFilePath (SetupManager reads it at
 * start, the settings screens write it): the quote refresh interval in seconds on a mobile network
 * and on Wi-Fi (0 = refresh by hand), and whether downloads wait for Wi-Fi.
 */
public class SetupData implements Serializable {

    /**
     * Fixed stream id: a file written earlier still reads after fields are added, but changing
     * this number makes every stored file fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Worked out when the class loads; if MyApplication has no context yet, the path points into
     * java.io.tmpdir until init() sets it again.
     */
    public static String SetupFilePath = setupFilePath(MyApplication.getAppContext());

    /**
     * Static fields are never serialized, so this lives only as long as the process.
     */
    private static SetupData instance;

    /**
     * Defaults are 5 seconds on both networks, and downloads on Wi-Fi only.
     */
    private int freshFrequency = 5;
    private int wifiFreshFrequency = 5;
    private boolean onlyWifiDown = true;

    private static String setupFilePath(Context context) {
        File dir = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        return new File(dir, "setupdata").getPath();
    }

    /** Fresh defaults. */
    public static void init(Context context) {
        SetupFilePath = setupFilePath(context);
        instance = new SetupData();
    }

    public static SetupData getInstance() {
        return instance;
    }

    public static void setInstance(SetupData data) {
        instance = data;
    }

    public int getFreshFrequency() {
        return freshFrequency;
    }

    public void setFreshFrequency(int freshFrequency) {
        this.freshFrequency = freshFrequency;
    }

    public int getWifiFreshFrequency() {
        return wifiFreshFrequency;
    }

    public void setWifiFreshFrequency(int wifiFreshFrequency) {
        this.wifiFreshFrequency = wifiFreshFrequency;
    }

    public boolean getOnlyWifiDown() {
        return onlyWifiDown;
    }

    public void setOnlyWifiDown(boolean onlyWifiDown) {
        this.onlyWifiDown = onlyWifiDown;
    }
}
