// Stand-in for the Huawei push SDK's com.huawei.android.pushagent.api.PushManager (not served by
// any registry). There is no push service to ask: as when it cannot be reached, no token arrives.
package com.huawei.android.pushagent.api;

import android.content.Context;

public class PushManager {
    public static void requestToken(Context context) {
    }

    public static void deregisterToken(Context context, String token) {
    }
}
