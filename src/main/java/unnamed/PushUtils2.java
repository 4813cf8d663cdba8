/*
 * Answers device and app questions for push setup through static methods that keep no state.
 * getDeviceType maps the manufacturer to one of three channel numbers, and encode prepares a token
 * for a query string. getPushAppName forwards to the application, and isAppOnForeground checks the
 * running processes.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.quanorio.tougu.MyApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * What the push agents and PushPresenter ask about the phone and the app: which push channel fits
 * the maker (1 XG, 2 Xiaomi, 3 Huawei; PushAgentSelector), whether the app is in front, the app
 * name the push server files tokens under, and a token made safe for a request parameter.
 */
public class PushUtils2 {

    public static final int DEVICE_XG = 1;
    public static final int DEVICE_XIAOMI = 2;
    public static final int DEVICE_HUAWEI = 3;

    public static int getDeviceType() {
        // A null manufacturer becomes empty and falls through to DEVICE_XG. Matching is by
        // substring of the lowercased name, the two maker checks run in order, and any other maker
        // gets DEVICE_XG.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (maker.contains("xiaomi")) {
            return DEVICE_XIAOMI;
        }
        if (maker.contains("huawei")) {
            return DEVICE_HUAWEI;
        }
        return DEVICE_XG;
    }

    /** URL-encoded UTF-8; "" for null. */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            // For example, '+' and '/' in a token come back as %2B and %2F, and a space becomes
            // '+'.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Returns the value unencoded on failure, so a caller always gets a string.
            return value;
        }
    }

    public static String getPushAppName() {
        return MyApplication.getAppName();
    }

    /** True when a process of this app is shown in the foreground. */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager and a null process list both count as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String name = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            // Only the process named exactly as the package counts, so a secondary process such as
            // "pkg:remote" does not; it must also be at foreground importance, not merely visible.
            if (p.processName.equals(name)
                    && p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
