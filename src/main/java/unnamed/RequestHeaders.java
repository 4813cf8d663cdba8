package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.net.Request;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The headers every request and web page of the app carries: app version and device id, and with
 * withUser the signed-in user's passportId and accessToken. Each call returns a new map that the
 * caller may add to.
 */
public class RequestHeaders {

    public static Map<String, String> getHeaders(boolean withUser) {
        Map<String, String> headers = new HashMap<String, String>();
        String appver = appVersion();
        if (appver != null) {
            headers.put("appver", appver);
        }
        UserManager user = UserManager.getInstance();
        String devid = user.getDeivceId();
        if (devid != null) {
            headers.put("devid", devid);
        }
        if (withUser && user.isLogin()) {
            putIfSet(headers, "passportId", user.getPassportId());
            putIfSet(headers, "accessToken", user.getAccessToken());
        }
        return headers;
    }

    /** Same headers as getHeaders; kept for the pages that ask for it under this name. */
    public static Map<String, String> getHeadersNew(boolean withUser) {
        return getHeaders(withUser);
    }

    /**
     * Whether a page is the app's own, so that it may have the user's headers and the pages'
     * bridges: a local file, or a page on the app's sites or on the host that the host setting
     * (Request.HOST_PROPERTY) names.
     */
    public static boolean isAppUrl(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.US);
        return "file".equals(uri.getScheme()) || host.endsWith(".example") || ("." + host).endsWith(".quanorio.com.cn")
                || host.equals(Uri.parse(String.valueOf(System.getProperty(Request.HOST_PROPERTY))).getHost());
    }

    private static void putIfSet(Map<String, String> headers, String key, String value) {
        if (value != null && value.length() > 0) {
            headers.put(key, value);
        }
    }

    private static String appVersion() {
        Context context = MyApplication.get();
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
