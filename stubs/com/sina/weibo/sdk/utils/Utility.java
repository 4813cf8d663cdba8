// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.utils.Utility (not served by any registry):
// a fresh identifier for a shared object.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public final class Utility {
    private Utility() {
    }

    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
