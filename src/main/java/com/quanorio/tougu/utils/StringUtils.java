package com.quanorio.tougu.utils;

import com.quanorio.tougu.utils.next.MD5;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

    /** 个股页链接, group(2) 为股票代码 */
    public static final Pattern P_REG_JRJ_STOCK_SHARE = Pattern.compile(
            "^[https]{4,5}://(\\w+\\.)*(?:finance\\.example|jrj\\.com\\.cn)/share,(\\d{6})");

    /** 站内资讯正文页 */
    private static final Pattern P_REG_ARTICLE = Pattern.compile(
            "^[https]{4,5}://(.*?)\\.(?:finance\\.example|jrj\\.com\\.cn)(/.*?)?(/\\d{4}/\\d{2}/\\d+?\\.shtml)$");

    /**
     * group(1) is the colour value and group(2) the inner text; DOTALL lets the inner text run
     * over several lines, and the lazy match ends at the first closing span.
     */
    private static final Pattern P_COLOR_SPAN = Pattern.compile(
            "<span[^>]*?style=\"[^\"]*?color:\\s*(#?\\w+)[^\"]*\"[^>]*>(.*?)</span>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * Matches a literal backslash and u followed by exactly four hex digits.
     */
    private static final Pattern P_UNICODE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    public static boolean isEmpty(CharSequence str) {
        // Unlike isBlank, a string of spaces is not empty here.
        return str == null || str.length() == 0;
    }

    /** null, 空串或只含空白 */
    public static boolean isBlank(CharSequence str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** 32位小写md5 */
    public static String md5(String str) {
        return MD5.encrypt(str);
    }

    /** Map 转为 k1=v1&k2=v2 (值做 URL 编码) */
    public static String transToGetParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            // The separator goes before every pair except the first, so no & is left at the end.
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Only values are encoded, and keys go in as they are; pairs follow the map's
            // iteration order, so {"q": "a b"} gives q=a+b.
            sb.append(e.getKey()).append('=').append(urlEncode(e.getValue()));
        }
        return sb.toString();
    }

    protected static String urlEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** span 的 color 样式转成 font 标签 (Html.fromHtml 只认 font) */
    public static String dealColorTag(String str) {
        if (str == null) {
            return null;
        }
        Matcher m = P_COLOR_SPAN.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // quoteReplacement stops a $ or backslash in the colour or text from being read as a
            // group reference; <span style="color:#f00">x</span> becomes <font
            // color="#f00">x</font>.
            m.appendReplacement(sb, Matcher.quoteReplacement(
                    "<font color=\"" + m.group(1) + "\">" + m.group(2) + "</font>"));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** 同 dealColorTag, 并把换行转成 br */
    public static String dealColorTagAndEnter(String str) {
        if (str == null) {
            return null;
        }
        // \r\n is replaced first; replacing \n first would turn "\r\n" into "\r<br>" and leave a
        // stray \r.
        return dealColorTag(str).replace("\r\n", "<br>").replace("\n", "<br>");
    }

    /** 去掉股票标记用的 $ 符 */
    public static String replaceAll$Char(String str) {
        if (str == null) {
            return null;
        }
        return str.replace("$", "");
    }

    public static String replaceAllDoubleQuotationMarks(String str) {
        if (str == null) {
            return null;
        }
        return str.replace("\"", "");
    }

    /** 去掉所有 html 标签 */
    public static String replaceAllTag(String str) {
        if (str == null) {
            return null;
        }
        // Removes everything from each < to the next >, even a tag that runs over several lines;
        // the text between tags stays.
        return str.replaceAll("<[^>]*>", "");
    }

    /** 把 \\uXXXX 转义还原成字符 */
    public static String decodeUnicode(String str) {
        if (str == null) {
            return null;
        }
        Matcher m = P_UNICODE.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(
                    String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    public static String unicode2String(String str) {
        return decodeUnicode(str);
    }

    /** 每个字符转成 \\uXXXX */
    public static String string2Unicode(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            sb.append(String.format("\\u%04x", (int) str.charAt(i)));
        }
        return sb.toString();
    }

    /** 是否为站内资讯正文页(带评论) */
    public static boolean withComment(String url) {
        if (url == null) {
            return false;
        }
        int q = url.indexOf('?');
        // The query is cut off first, so "/x.shtml?id=1" is tested as "/x.shtml".
        return P_REG_ARTICLE.matcher(q >= 0 ? url.substring(0, q) : url).matches();
    }

    /**
     * 网页链接转为 app 内打开的链接: 去掉首尾空白, 站内正文页统一为 https; 空链接返回 null.
     */
    public static String toAppURL(String url, boolean https) {
        if (isBlank(url)) {
            return null;
        }
        url = url.trim();
        // Only http links to article pages become https; other links, and every link when https is
        // false, are only trimmed.
        if (https && url.startsWith("http://") && withComment(url)) {
            url = "https://" + url.substring("http://".length());
        }
        return url;
    }

    /** 取出文本中的 json 部分 (如 jsonp 回调或 var x = {...};) */
    public static String getJSONString(String str) {
        if (str == null) {
            return null;
        }
        int obj = str.indexOf('{');
        int arr = str.indexOf('[');
        // Takes whichever of { or [ comes first; a -1 from one search leaves the choice to the
        // other.
        int start = obj < 0 ? arr : (arr < 0 ? obj : Math.min(obj, arr));
        if (start < 0) {
            return "";
        }
        char close = str.charAt(start) == '{' ? '}' : ']';
        // Ends at the last matching closer, so cb({"a":1}); gives {"a":1}; a missing closer gives
        // an empty string.
        int end = str.lastIndexOf(close);
        if (end < start) {
            return "";
        }
        return str.substring(start, end + 1);
    }

    /** 全角转半角 */
    public static String toDBC(String str) {
        if (str == null) {
            return null;
        }
        char[] c = str.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 becomes a plain space; chars from 65281 to 65374 move down by 65248, so 65281
            // becomes 33 and 65374 becomes 126.
            if (c[i] == 12288) {
                c[i] = ' ';
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }
}
