// Stand-in for the Tencent XG push SDK's com.tencent.android.tpush.XGPushConfig (not served by any
// registry): the device token, which stays unknown (null) as no registration ever succeeds.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    public static String getToken(Context context) {
        return null;
    }
}
