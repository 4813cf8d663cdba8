/*
 * Writes selected request-header values into the WebView cookie store for pages on a fixed set of
 * hosts, then persists them, and can also drop session cookies. The one-argument setCookies
 * filters the URL by host and hands cookieNameList and RequestHeaders.getHeaders(true) to the
 * three-argument form, which does the writing and syncing.
 */
package unnamed;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.Locale;
import java.util.Map;

public class CookieHelper {

    /**
     * 需要设置cookie的域名
     */
    public static final String[] domainList = {"portal.example", "i0.imgcdn.example"};

    /**
     * 需要设置cookie的属性
     */
    public static final String[] cookieNameList = {
            "passportId", "accessToken", "productid", "paltid",
            "appver", "channelId"
    };

    /**
     * 根据不同的URL设置cookie
     *
     * @param url
     */
    public static void setCookies(String url) {

        if (!TextUtils.isEmpty(url)) {
            boolean flag = false;
            String host = Uri.parse(url).getHost();
            if (!TextUtils.isEmpty(host)) {
                // Lower-casing with Locale.US keeps the match independent of device locale; a host
                // matches a domain D when it equals D or ends in "." + D, so sub.D matches but xD
                // does not, because the dot is required.
                host = host.toLowerCase(Locale.US);
                for (String d : domainList) {
                    if (host.equals(d) || host.endsWith("." + d)) {
                        flag = true;
                        break;
                    }
                }
            }

            if (flag) {
                setCookies(url, cookieNameList, RequestHeaders.getHeaders(true));
            }
        }
    }

    /**
     * 设置Cookie
     *
     * @param url    H5地址
     * @param header 关键Cookie值
     */
    public static void setCookies(String url, String[] key, Map<String, String> header) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (int i = 0; i < key.length; i++) {
            // Names whose header value is absent or null are skipped; each cookie is set as a bare
            // name=value pair with no domain, path or expiry, so it is a session cookie scoped to
            // url.
            if (header != null && header.get(key[i]) != null) {
                cookieManager.setCookie(url, key[i] + "=" + header.get(key[i]));
            }
        }

        // 5.0及以上使用flush，否则使用CookieSyncManager同步
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.flush();
        } else {
            // CookieSyncManager.getInstance requires CookieSyncManager.createInstance to have been
            // called earlier in the process, otherwise it throws.
            CookieSyncManager.getInstance().sync();
        }

    }

    /**
     * 清除本地会话cookie
     */
    public static void clearCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Only session cookies, those without an expiry, are removed; persistent cookies stay.
        cookieManager.removeSessionCookie();
    }
}
