/*
 * Adds string helpers for the trade screens on top of the inherited ones. They cover regex search,
 * conversions between JSON, maps and url query strings, wrapping an html fragment into a page,
 * phone number checks and masking, and deriving a file name from a url. Encoding relies on the
 * inherited urlEncode and transToGetParams(Map).
 */
package com.quanorio.stock.trade.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 交易模块的字符串工具; isEmpty/isBlank/md5/transToGetParams(Map) 同资讯模块的 StringUtils.
 */
public class StringUtils extends com.quanorio.tougu.utils.StringUtils {

    /**
     * Compiled once and reused; matches needs the whole trimmed string to be 1 followed by ten
     * digits.
     */
    private static final Pattern P_MOBILE = Pattern.compile("^1\\d{10}$");

    /** 正则在字符串中能找到匹配 */
    public static boolean containsStringRegex(String str, String regex) {
        if (str == null || regex == null) {
            return false;
        }
        // Compiles the regex on every call, and an invalid pattern throws PatternSyntaxException;
        // find accepts a match anywhere, so regex \d against abc1 gives true.
        return Pattern.compile(regex).matcher(str).find();
    }

    /** Map 转为 url 编码后的 k1=v1&k2=v2, 用作表单 post 数据 */
    public static String getUrlEncoderParams(Map<String, String> params) {
        // Delegates to the inherited Map overload.
        return transToGetParams(params);
    }

    /** json 对象串 {"a":"1","b":"2"} 转为 a=1&b=2; 不是 json 对象时原样返回 */
    public static String transToGetParams(String jsonParams) {
        if (isBlank(jsonParams)) {
            return jsonParams;
        }
        try {
            JSONObject json = new JSONObject(jsonParams);
            StringBuilder sb = new StringBuilder();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Only values are encoded; keys are written as they are, and a nested object or
                // array goes in as its JSON text.
                sb.append(key).append('=').append(urlEncode(json.optString(key)));
            }
            return sb.toString();
        } catch (JSONException e) {
            // A JSON array or plain text is not a JSON object and comes back unchanged.
            return jsonParams;
        }
    }

    /** url 的 query 串 a=1&b=x%20y 转为 Map (值做 URL 解码); null 时为空 Map */
    public static Map<String, String> transToMapParams(String query) {
        Map<String, String> map = new HashMap<String, String>();
        if (isEmpty(query)) {
            return map;
        }
        // Empty segments from a leading, trailing or doubled & are skipped; a repeated key keeps
        // its last value.
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            // A pair without = maps its key to an empty value, e.g. flag gives flag to the empty
            // string; keys are not decoded, and URLDecoder also turns + into a space.
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                // 解码失败时保留原值
            }
            map.put(key, value);
        }
        return map;
    }

    /** 服务端下发的协议片段包成完整 html 页 */
    public static String formatHtmlFragment(String fragment) {
        if (fragment == null) {
            fragment = "";
        }
        // The viewport meta fits the page to the screen width, and the charset meta makes the
        // UTF-8 text render correctly.
        return "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"/></head><body>"
                + fragment + "</body></html>";
    }

    /** 11位 1 开头的手机号 */
    public static boolean isPhoneNumLegal(String phone) {
        return phone != null && P_MOBILE.matcher(phone.trim()).matches();
    }

    /** url 最后一段作文件名, 去掉参数; 没有时用 url 的 md5 */
    public static String urlToFileName(String url) {
        if (isBlank(url)) {
            return null;
        }
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        int slash = path.lastIndexOf('/');
        String name = slash >= 0 ? path.substring(slash + 1) : path;
        return isEmpty(name) ? md5(url) : name;
    }

    /** 手机号中间四位打码: 138****5678 */
    public static String maskMobile(String mobile) {
        if (mobile == null || mobile.length() < 11) {
            return mobile;
        }
        // For 13812345678 this keeps 138 and 5678; any characters past the eleventh are kept too,
        // and shorter input is returned unmasked.
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }
}
