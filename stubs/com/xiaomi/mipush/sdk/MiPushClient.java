// Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.MiPushClient (not served by any
// registry). There is no push service to register with: as when it cannot be reached, no
// registration result arrives, and there is no notification of its own to clear.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
    }

    public static void clearNotification(Context context, int notifyId) {
    }
}
