// Stand-in for the NetEase live player SDK's com.netease.neliveplayer.util.string.StringUtil (not
// served by any registry): whether a text is null or empty.
package com.netease.neliveplayer.util.string;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
