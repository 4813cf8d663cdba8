// Stand-in for the Tencent XG push SDK's com.tencent.android.tpush.XGPushManager (not served by any
// registry). There is no push service to register with: registration fails, as it does when the
// service cannot be reached, and no token is ever stored.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class XGPushManager {
    /** The error code of a registration that could not reach the push service. */
    public static final int ERROR_NETWORK = -502;

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFail("", ERROR_NETWORK, "push service unreachable");
            }
        });
    }

    public static void unregisterPush(Context context) {
    }
}
