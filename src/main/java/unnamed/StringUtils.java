/*
 * Alias methods that each forward to one inherited tougu helper, plus a pattern constant taken
 * from P_REG_JRJ_STOCK_SHARE.
 */
package unnamed;

import java.util.regex.Pattern;

/**
 * The tougu StringUtils under the names the unnamed files call; isEmpty/isBlank are inherited.
 */
public class StringUtils extends com.quanorio.tougu.utils.StringUtils {

    public static final Pattern STOCK_CODE_PATTERN = P_REG_JRJ_STOCK_SHARE;

    public static boolean isArticleUrl(String url) {
        return withComment(url);
    }

    public static String normalizeUrl(String url, boolean https) {
        return toAppURL(url, https);
    }

    /**
     * Only blank text counts as invalid; the URL's syntax is not checked.
     */
    public static boolean isInvalidUrl(String url) {
        return isBlank(url);
    }

    public static String encrypt(String str) {
        return md5(str);
    }

    public static String normalize(String str) {
        return unicode2String(str);
    }

    public static String extractJson(String str) {
        return getJSONString(str);
    }
}
